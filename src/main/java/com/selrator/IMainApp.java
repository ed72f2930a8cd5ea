/*
 * Contract for the Application object; other classes cast the application context to it to reach
 * the controller and config.
 */
package com.selrator;

import com.cytelio.BGAppController;
import com.selrator.config.DefaultConfigManager;

public interface IMainApp {
    BGAppController getMainAppController();

    DefaultConfigManager getConfigManager();
}
