/*
 * Package-private checked exception built only through its empty constructor.
 */
package io.cytenix.core.car;

final class CarSaveException extends Exception
{
    public CarSaveException() {
    }
}
