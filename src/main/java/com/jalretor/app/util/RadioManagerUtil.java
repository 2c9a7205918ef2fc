/*
 * Keeps one current audio stream for the whole app. newRadio builds an MMSRadio or an HTTPRadio
 * from a URL and stream type, and play, pause and the state queries act on whichever stream is
 * current. When there is no stream, those methods do nothing and report it as not playing, not
 * buffering and paused. The one lazily created instance also remembers the url and radioid of the
 * last stream built successfully.
 */
package com.jalretor.app.util;

import com.mosteknoloji.radiostreams.core.radio.HTTPRadio;
import com.mosteknoloji.radiostreams.core.radio.MMSRadio;
import com.mosteknoloji.radiostreams.core.radio.Radio;

import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The RadioManagerUtil builds a radio from the URI information and controls
 * whether the radio is playing or not
 */
public class RadioManagerUtil {

    private static RadioManagerUtil instance;

    private Radio radio;
    private String url;
    /**
     * Stays null until newRadio first builds a stream.
     */
    private Integer radioid = null;

    public static RadioManagerUtil getInstance() {
        if (instance == null)
            instance = new RadioManagerUtil();

        return instance;
    }

    private RadioManagerUtil() {
    }

    /**
     * A new stream is built only when none exists or the url differs, ignoring case; the same url
     * keeps the current stream even if streamingType or radioid differ. The radio == null test
     * runs first, so the still-null url on the first call is never compared.
     */
    public void newRadio(String url, int streamingType, int radioid) {
        // Checks if the user clicked in the same station, if he doesn't then
        // create a new one
        if (radio == null || !this.url.equalsIgnoreCase(url)) {
            try {
                // If we are using different radios
                if (streamingType == Constants.RADIO_TYPE_MMS) {
                    // MMS streaming
                    if (radio == null)
                        radio = new MMSRadio(new URI(url));
                    else {
                        // The old stream is paused before it is replaced, so two streams never
                        // play at once.
                        radio.pause();
                        this.radio = new MMSRadio(new URI(url));
                    }
                } else {
                    // HTTP streaming
                    if (radio == null)
                        radio = new HTTPRadio(new URI(url));
                    else {
                        radio.pause();
                        this.radio = new HTTPRadio(new URI(url));
                    }
                }
                // Set only after the constructor succeeds, so a failed build leaves the previous
                // url and radioid in place.
                this.url = url;
                this.radioid = radioid;
            } catch (ProtocolException e) {
                e.printStackTrace();
                // Clearing radio makes the next newRadio call build a stream whatever url it is
                // given; the stream it replaced was already paused.
                radio = null;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                radio = null;
            }
        }

    }

    public void play() {
        if (radio != null)
            radio.play();
    }

    public void pause() {
        if (radio != null)
            radio.pause();
    }

    public boolean isPlaying() {
        return this.radio == null ? false : this.radio.isPlaying();
    }

    public boolean isBuffering() {
        return this.radio == null ? false : this.radio.isBuffering();
    }

    /**
     * Reports true when there is no stream, so an empty manager reads as paused, not playing.
     */
    public boolean isPaused() {
        return this.radio == null ? true : this.radio.isPaused();
    }

    /**
     * May be null before the first successful newRadio call or after a failed one.
     */
    public Radio getRadio() {
        return radio;
    }

    public Integer getRadioId() {
        return radioid;
    }

}
