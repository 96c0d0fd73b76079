/*
 * Stand-in for EasyFloat's FloatCallbacks (com.lzf, not served by any registry here): the type of the
 * callback builder that a float's configuration block receives. The app registers no callbacks, so
 * the builder offers none.
 */
package com.lzf.easyfloat.interfaces;

public class FloatCallbacks {
    public static class Builder {
    }
}
