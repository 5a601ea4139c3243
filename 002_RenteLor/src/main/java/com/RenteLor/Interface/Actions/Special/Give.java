/*
 * Declares an empty public class with no declared members.
 */
package com.RenteLor.Interface.Actions.Special;

public class Give {
}
