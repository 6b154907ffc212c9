package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.mimir.Success;
import com.veltadex.onigiri.api.model.mimir.TagRequest;
import com.veltadex.onigiri.api.model.mimir.TagResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN routes of the group tags (mimir TagApi) for StubServer: tags kept per group in
 * memory, names unique within a group. install() starts from empty state.
 */
public class TagRoutes {

    private static TagRoutes current;

    private final Map<Integer, Long> groupOf = new LinkedHashMap<>();
    private final Map<Integer, TagResponse> tags = new LinkedHashMap<>();
    private int nextId = 1;

    public static synchronized void install(StubServer server) {
        final TagRoutes r = new TagRoutes();
        current = r;
        server.authorized("GET", "/mimir/v1/group/(\\d+)/tags", c -> StubServer.json(r.list(Long.parseLong(c.group(1)))));
        server.authorized("POST", "/mimir/v1/group/(\\d+)/tags", c -> r.create(Long.parseLong(c.group(1)), c.body(TagRequest.class)));
        server.authorized("PUT", "/mimir/v1/tag/(\\d+)", c -> r.rename(Integer.parseInt(c.group(1)), c.body(TagRequest.class)));
        server.authorized("DELETE", "/mimir/v1/tag/(\\d+)", c -> r.delete(Integer.parseInt(c.group(1))));
    }

    /** The tags of a group as the server holds them. */
    public static List<TagResponse> tags(long groupId) {
        synchronized (current) {
            return current.list(groupId);
        }
    }

    /** Sets the group's tags' topic counts, by tag name (ShareRoutes keeps them). */
    static void count(long groupId, Map<String, Integer> byName) {
        synchronized (current) {
            for (TagResponse tag : current.list(groupId)) {
                Integer count = byName.get(tag.getName());
                tag.setCount(count == null ? 0 : count);
            }
        }
    }

    private synchronized List<TagResponse> list(long groupId) {
        List<TagResponse> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : groupOf.entrySet()) {
            if (e.getValue() == groupId) {
                list.add(tags.get(e.getKey()));
            }
        }
        return list;
    }

    private synchronized MockResponse create(long groupId, TagRequest request) {
        MockResponse invalid = validate(groupId, request.getName());
        if (invalid != null) {
            return invalid;
        }
        TagResponse tag = new TagResponse();
        tag.setId(nextId++);
        tag.setName(request.getName());
        tag.setCount(0);
        tags.put(tag.getId(), tag);
        groupOf.put(tag.getId(), groupId);
        return StubServer.json(tag);
    }

    private synchronized MockResponse rename(int id, TagRequest request) {
        TagResponse tag = tags.get(id);
        if (tag == null) {
            return StubServer.error(404, "tag_not_found", "标签不存在");
        }
        MockResponse invalid = validate(groupOf.get(id), request.getName());
        if (invalid != null) {
            return invalid;
        }
        tag.setName(request.getName());
        return StubServer.json(tag);
    }

    private synchronized MockResponse delete(int id) {
        if (tags.remove(id) == null) {
            return StubServer.error(404, "tag_not_found", "标签不存在");
        }
        groupOf.remove(id);
        Success success = new Success();
        success.setOk(true);
        return StubServer.json(success);
    }

    private MockResponse validate(long groupId, String name) {
        if (name == null || name.trim().isEmpty()) {
            return StubServer.error(400, "invalid_tag", "标签名不能为空");
        }
        for (TagResponse tag : list(groupId)) {
            if (tag.getName().equals(name)) {
                return StubServer.error(400, "tag_exists", "标签已存在");
            }
        }
        return null;
    }
}
