// Stand-in for the spinner library's MultiplePulseRing style (Android-SpinKit, not served by any registry): one still white dot.
package lib.spinner.style;

import lib.spinner.base.LoadingSpinner;

public class MultiplePulseRing extends LoadingSpinner {
}
