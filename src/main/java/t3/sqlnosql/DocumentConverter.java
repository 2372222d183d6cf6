/*
 * Turns JSON text or Gson elements into documents through JsonConverter.parse; a Gson element is
 * first serialized back to text, and null in either form gives null.
 */
package t3.sqlnosql;

import com.google.gson.JsonElement;

import t3.utils.json.JsonConversionException;
import t3.utils.json.JsonConverter;

class DocumentConverter extends ValueConverter {

    @Override
    public Object fromJson(JsonElement value) {
        if (value == null) {
            return null;
        }
        return fromString(value.toString());
    }

    @Override
    public Object fromString(String value) {
        if ( value == null ) {
            return null;
        }

        try {
            return JsonConverter.parse(value);
        } catch (JsonConversionException e) {
            // A parse failure surfaces as ConversionException, and the original exception and its
            // message are dropped.
            throw new ConversionException();
        }
    }
}
