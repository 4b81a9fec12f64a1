package app.backend;

import android.content.Context;

import javax.inject.Provider;

/**
 * Each get() builds a new MetadataBackendRegistry from the current values of the context and components
 * providers.
 */
public final class BackendServiceFactory implements Provider {

    public final Provider<Context> contextProvider;
    public final Provider<BackendComponents> componentsProvider;

    @Override
    public Object get() {
        return new MetadataBackendRegistry(contextProvider.get(), componentsProvider.get());
    }

    public BackendServiceFactory(Provider<Context> contextProvider, Provider<BackendComponents> componentsProvider) {
        this.contextProvider = contextProvider;
        this.componentsProvider = componentsProvider;
    }

}
