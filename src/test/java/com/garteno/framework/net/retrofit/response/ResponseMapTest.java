/*
 * Tests ResponseMap.call: a response with status "1" yields its data, and one with status "0"
 * throws a RepositoryException carrying the response's status and msg.
 */
package com.garteno.framework.net.retrofit.response;

import static org.junit.Assert.assertEquals;

import com.garteno.framework.exception.RepositoryException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.List;

public class ResponseMapTest {
    /**
     * The TypeToken keeps the generic type, so Gson builds data as a List of String rather than a
     * raw structure.
     */
    private static ResponseInfo<List<String>> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<ResponseInfo<List<String>>>() {}.getType());
    }

    @Test
    public void successfulResponseGivesItsData() {
        List<String> data = new ResponseMap<List<String>>().call(parse("{\"status\":\"1\",\"msg\":\"\",\"data\":[\"a\",\"b\"]}"));
        assertEquals("[a, b]", data.toString());
    }

    @Test
    public void failedResponseThrowsItsStatusAndMessage() {
        try {
            new ResponseMap<List<String>>().call(parse("{\"status\":\"0\",\"msg\":\"\u9a8c\u8bc1\u7801\u9519\u8bef\"}"));
            // Reached only if call returned normally, which fails the test.
            throw new AssertionError("no exception");
        } catch (RepositoryException e) {
            assertEquals("0", e.getStatus());
            assertEquals("\u9a8c\u8bc1\u7801\u9519\u8bef", e.getMessage());
        }
    }
}
