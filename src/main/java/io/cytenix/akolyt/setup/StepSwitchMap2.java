package io.cytenix.akolyt.setup;

/* package */
class StepSwitchMap2 {
}
