package lib.spinner.style;

import lib.spinner.base.LoadingSpinner;

public class Wave extends LoadingSpinner {
}
