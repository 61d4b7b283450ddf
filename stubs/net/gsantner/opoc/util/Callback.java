/*
 * Stand-in for opoc's Callback (net.gsantner.opoc, a copy-in helper library that no registry
 * serves): the two-argument callback interface this app implements.
 */
package net.gsantner.opoc.util;

public class Callback {
    public interface a2<A, B> {
        void callback(A arg1, B arg2);
    }
}
