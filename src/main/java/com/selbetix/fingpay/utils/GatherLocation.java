package com.selbetix.fingpay.utils;

/**
 * Type of the payment screens' location field. The screens take the coordinates from the
 * LATITUDE and LONGITUDE extras and never create or call one, so it has no members.
 */
public class GatherLocation {
}
