/*
 * Feeds hand-built HTTP responses through HttpUtils.fromResponse and checks how each Result class
 * reads them. A result_code of 1 counts as success, and the data is carried with it. Code 0
 * without data and code 500 with data both fail. An empty list, or an empty inner result list,
 * counts as empty. A 500 HTTP status throws ResultExcetion instead of returning a result.
 */
package com.zenraro.http.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenraro.exception.ResultExcetion;
import com.zenraro.tools.HttpUtils;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server answers parse into their Result classes, which tell success, failure and empty data apart. */
@RunWith(RobolectricTestRunner.class)
public class ResultParseTest {

    /**
     * Builds a response from a status and a UTF-8 JSON body, so each case varies only those two.
     */
    private static <T> T parse(int status, String json, Class<T> clazz) throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        response.setEntity(new StringEntity(json, "UTF-8"));
        return HttpUtils.fromResponse(response, clazz);
    }

    @Test
    public void successCarriesTheData() throws Exception {
        UserResult r = parse(200, "{\"result_code\":1,\"result_mag\":\"ok\",\"result_data\":"
                + "{\"uid\":\"7\",\"nick\":\"Ann\",\"is_friend\":1,\"tag_list\":[{\"id\":\"3\",\"name\":\"music\"}]}}", UserResult.class);
        assertTrue(r.isSuccess());
        assertFalse(r.isEmpty());
        assertEquals("Ann", r.getUser().getNick());
        // The JSON integer 1 lands directly in the is_friend field, and tag_list is read into
        // objects with names.
        assertEquals(1, r.getUser().is_friend);
        assertEquals("music", r.getUser().getTag_list().get(0).getName());
    }

    @Test
    public void otherCodesFailAndCarryNoData() throws Exception {
        // With no result_data at all, isEmpty is true and getUser gives null.
        UserResult r = parse(200, "{\"result_code\":0,\"result_mag\":\"no\"}", UserResult.class);
        assertFalse(r.isSuccess());
        assertTrue(r.isEmpty());
        assertEquals(null, r.getUser());
        // Code 500 fails even though uid data is present, so success rests on the code and not on
        // whether data is there.
        assertFalse(parse(200, "{\"result_code\":500,\"result_data\":{\"uid\":\"7\"}}", UserResult.class).isSuccess());
    }

    @Test
    public void emptyListsAndEmptyResultListsAreEmpty() throws Exception {
        assertTrue(parse(200, "{\"result_code\":1,\"result_data\":[]}", UserResultList.class).isEmpty());
        assertFalse(parse(200, "{\"result_code\":1,\"result_data\":[{\"uid\":\"7\"}]}", UserResultList.class).isEmpty());
        // AnchorResultList keeps its rows one level deeper, under result_data.result, and its
        // isEmpty looks at that inner list.
        AnchorResultList found = parse(200, "{\"result_code\":1,\"result_data\":{\"result\":[{\"uid\":\"7\"}]}}", AnchorResultList.class);
        assertFalse(found.isEmpty());
        assertEquals("7", found.getResult_data().getResult().get(0).getUid());
        assertTrue(parse(200, "{\"result_code\":1,\"result_data\":{\"result\":[]}}", AnchorResultList.class).isEmpty());
    }

    @Test(expected = ResultExcetion.class)
    public void aServerErrorStatusThrows() throws Exception {
        // With a 500 status, even an empty JSON object ends in the exception.
        parse(500, "{}", UserResult.class);
    }
}
