package perf.inject;

import localization.LocalizationOptions;

import style.SeriesStyle;

import settings.Settings;

import com.google.firebase.inject.Provider;

import core.CoreApp;

/**
 * Values are fixed at construction. The provider classes in this package read these final fields
 * and throw on a null one when it is requested.
 */
public class PerfModule {
    public final CoreApp app;
    public final Settings settings;

    public final Provider<LocalizationOptions> configProvider;

    public final Provider<SeriesStyle> serviceProvider;

    public PerfModule(CoreApp app, Settings settings, Provider<LocalizationOptions> configProvider, Provider<SeriesStyle> serviceProvider) {
        this.app = app;
        this.settings = settings;
        this.configProvider = configProvider;
        this.serviceProvider = serviceProvider;
    }
}
