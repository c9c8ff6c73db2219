package lib.spinner.style;

import lib.spinner.base.LoadingSpinner;

public class FadingCircle extends LoadingSpinner {
}
