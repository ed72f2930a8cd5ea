/*
 * Declares three no-argument callbacks: show next, exit, and show settings.
 */
package com.cytelio.tutorial;

public interface TutorialCallback {

    void onShowNext();

    void onExit();

    void onShowSettings();
}
