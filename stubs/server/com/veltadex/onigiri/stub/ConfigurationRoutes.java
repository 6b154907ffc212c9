package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.rind.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of the configuration project (rind) for StubServer: named configurations, each a list of elements
 * whose data is a JSON string, paged by limit and page. install() starts with the "protocol" configuration (the user
 * agreement the splash shows) holding one element.
 */
public class ConfigurationRoutes {

    /** The user agreement text the stand-in serves. */
    public static final String AGREEMENT = "用户协议（测试服务器）";

    private final Map<String, List<Element>> configurations = new LinkedHashMap<>();
    private int nextId = 1;

    public static void install(StubServer server) {
        final ConfigurationRoutes r = new ConfigurationRoutes();
        Map<String, String> agreement = Collections.singletonMap("content", AGREEMENT);
        r.add("protocol", StubServer.GSON.toJson(agreement));
        server.open("GET", "/rind/v1/configuration/([^/]+)/elements",
                c -> r.elements(c.group(1), c.query("limit"), c.query("page")));
    }

    private void add(String name, String data) {
        List<Element> elements = configurations.get(name);
        if (elements == null) {
            elements = new ArrayList<>();
            configurations.put(name, elements);
        }
        Element element = new Element();
        element.setId(nextId++);
        element.setConfigurationId(new ArrayList<>(configurations.keySet()).indexOf(name) + 1);
        element.setConfigurationName(name);
        element.setData(data);
        element.setOrdinal(elements.size());
        elements.add(element);
    }

    private synchronized MockResponse elements(String name, String limit, String page) {
        List<Element> elements = configurations.get(name);
        if (elements == null) {
            return StubServer.error(404, "not_found", "no configuration " + name);
        }
        int size = limit == null ? 20 : Integer.parseInt(limit);
        int from = Math.min(elements.size(), (page == null ? 0 : Integer.parseInt(page) - 1) * size);
        return StubServer.json(new ArrayList<>(elements.subList(from, Math.min(elements.size(), from + size))));
    }
}
