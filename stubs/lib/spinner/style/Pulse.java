// Stand-in for the spinner library's Pulse style (Android-SpinKit, not served by any registry): one still white dot.
package lib.spinner.style;

import lib.spinner.base.LoadingSpinner;

public class Pulse extends LoadingSpinner {
}
