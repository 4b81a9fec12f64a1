// Stand-in for Firebase Remote Config's fetched config (ConfigContainer, here configs.ConfigContainer).
package configs;

public class ConfigContainer {
}
