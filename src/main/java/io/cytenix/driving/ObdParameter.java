package io.cytenix.driving;

/**
 * Package-private, so visible only inside io.cytenix.driving.
 */
enum ObdParameter {
    CD,
    MAF,
    PT,
    QTOT
}
