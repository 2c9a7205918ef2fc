/* Replacement for the radiostreams library's IcyMetadata, which isn't served: nothing reads it. */
package com.mosteknoloji.radiostreams.core.radio;

public class IcyMetadata {
}
