package io.cytenix.akolyt.setup;

/* package */
class StepChangeSwitchMap {
}
