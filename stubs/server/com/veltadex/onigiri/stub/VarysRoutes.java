package com.veltadex.onigiri.stub;

import com.veltadex.onigiri.api.model.varys.Article;
import com.veltadex.onigiri.api.model.varys.WebPage;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;

/**
 * STAND-IN for the link preview service (varys): POST /varys/article with a page's url fetches the page and answers
 * its title, first paragraph and og:image as an Article; a page that cannot be fetched is a 400. Tests serve pages
 * from this server (a route of their own), as the machine has no other web.
 */
public class VarysRoutes {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    private static final Pattern PARAGRAPH = Pattern.compile("<p>(.*?)</p>", Pattern.DOTALL);
    private static final Pattern IMAGE = Pattern.compile("<meta property=\"og:image\" content=\"([^\"]*)\"");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build();

    public static void install(StubServer server) {
        server.open("POST", "/varys/article", c -> article(c.body(WebPage.class).getUrl()));
    }

    private static MockResponse article(String url) {
        String html;
        try (Response page = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!page.isSuccessful()) {
                return StubServer.error(400, "parse_failed", "无法解析该链接");
            }
            html = page.body().string();
        } catch (Exception e) {
            return StubServer.error(400, "parse_failed", "无法解析该链接");
        }
        Article article = new Article();
        article.setUrl(url);
        article.setArticleType("article");
        article.setTitle(first(TITLE, html));
        article.setContent(first(PARAGRAPH, html));
        article.setTopImage(first(IMAGE, html));
        return StubServer.json(article);
    }

    private static String first(Pattern pattern, String html) {
        Matcher m = pattern.matcher(html);
        return m.find() ? m.group(1).trim() : null;
    }
}
