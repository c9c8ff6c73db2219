package lib.spinner.style;

import lib.spinner.base.LoadingSpinner;

public class RotatingPlane extends LoadingSpinner {
}
