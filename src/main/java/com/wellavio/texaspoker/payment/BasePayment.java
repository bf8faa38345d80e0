package com.wellavio.texaspoker.payment;

/**
 * Common superclass of the store payments. Each subclass keeps its own fields and implements
 * IPayment itself.
 */
public abstract class BasePayment {
}
