/*
 * Callback with no arguments and no result, run by calling invoke.
 */
package jp.torverix.skeleton.common;

public interface Action {
    public void invoke();
}
