// Stand-in for Firebase Remote Config's component (RemoteConfigComponent, here
// localization.LocalizationOptions) as the Performance module provides it.
package localization;

public class LocalizationOptions {
}
