/*
 * Gson deserializer for Date values. It reads the JSON value as a string and tries it first as a
 * whole number of epoch milliseconds, then as text through one shared DateFormat built from the
 * constructor's date and time styles.
 */
package com.evrerel.flagship.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a date given as epoch milliseconds, or as text in the given DateFormat styles (US locale).
 */
public class DateTimeDeserializer implements JsonDeserializer<Date> {

    /**
     * DateFormat is not thread-safe, so each parse locks on this shared instance.
     */
    public final DateFormat format;

    public DateTimeDeserializer(int dateStyle, int timeStyle) {
        format = DateFormat.getDateTimeInstance(dateStyle, timeStyle, Locale.US);
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsString also gives the text of a JSON number, so both numbers and strings reach the
        // parsing below.
        String value = json.getAsString();
        try {
            // A value of 1500 becomes 1500 ms after the epoch; formatted text throws
            // NumberFormatException here and falls through to the DateFormat.
            return new Date(Long.parseLong(value));
        } catch (NumberFormatException notMillis) {
            try {
                synchronized (format) {
                    return format.parse(value);
                }
            } catch (ParseException e) {
                // Text that neither parse accepts fails the whole read, and the message carries
                // the offending value.
                throw new JsonParseException("bad date: " + value, e);
            }
        }
    }
}
