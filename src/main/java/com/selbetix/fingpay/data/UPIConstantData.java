package com.selbetix.fingpay.data;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;

/**
 * UPI settings of the payment type service. They are only stored again as JSON (preference
 * UPI_CONSTANT_DATA), so every key and value the server sends is kept as it came.
 */
public class UPIConstantData extends LinkedHashMap<String, JsonElement> {
}
