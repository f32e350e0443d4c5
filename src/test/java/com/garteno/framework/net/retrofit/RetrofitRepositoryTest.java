package com.garteno.framework.net.retrofit;

import static org.junit.Assert.assertEquals;

import com.garteno.hdcLecturer.ApiServerRule;
import com.garteno.hdcLecturer.model.request.GetContentListRequest;
import com.garteno.hdcLecturer.net.HttpRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RetrofitRepositoryTest {
    // HttpRepository is a singleton: point it at the stand-in server, as the other tests do.
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void formFieldsAreTheSetPublicFieldsInheritedOnesIncluded() {
        GetContentListRequest request = new GetContentListRequest();
        request.userId = "u1";
        request.type = "";
        request.current = 2;
        // getParamObservable is protected; this test shares its package.
        TreeMap<String, String> map = new TreeMap<>(HttpRepository.getInstance().getParamObservable(request).toBlocking().first());
        assertEquals("{current=2, pagesize=10, type=, userId=u1}", map.toString());
    }
}
