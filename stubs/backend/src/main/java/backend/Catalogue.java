// Stand-in for the Reading Journey app's backend server: the read-only catalogue (journey books,
// products, textbooks, ads, dubbing clips, app versions), loaded from catalogue.json.
package backend;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalogue {
    static final class Config {
        String helpPageUrl, aboutMeUrl, customerProtocolUrl, privacyPolicyUrl, readingEntrance, practiceEntrance;
    }

    static final class Version {
        String version, description, url;
        boolean force;
    }

    static final class Named {
        int id;
        String name;
    }

    static final class Journey {
        String id, ename, cname, coverUrl, briefVideo, clip;
        int levelId, recommendTime, wordCount, questionTotal;
        List<Integer> topicIds = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        boolean free, recommend;
    }

    static final class Product {
        int id, validity;
        String name, coverUrl, thumbUrl;
        double price;
        boolean online = true;
        List<String> journeyIds = new ArrayList<>();
        List<Integer> packageOf;
    }

    static final class Unit {
        String journeyId, unitName;
    }

    static final class Book {
        int id, productId;
        String name, level, coverUrl, coverUrl1, imgUrl, desc;
        List<String> tags = new ArrayList<>();
        List<Unit> units = new ArrayList<>(), online = new ArrayList<>();
    }

    static final class Ad {
        int id;
        String imgUrl, linkUrl, title;
    }

    static final class Sentence {
        String en, cn;
        int start, end;
    }

    static final class Clip {
        String videoUrl, coverUrl;
        /** The clip's background audio (mp3), without the voices. */
        String audioUrl;
        List<Sentence> sentences = new ArrayList<>();
    }

    static final class Code {
        String code;
        int productId;
    }

    int pageSize = 10;
    Config config;
    List<Version> versions;
    List<Named> levels, topics;
    List<Journey> journeys;
    Map<String, Clip> clips;
    List<Product> products;
    List<Book> books;
    List<Code> activationCodes;
    List<Ad> banners, popups;
    Ad splash;
    String orderNotice;

    static Catalogue load() {
        try (InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json");
             Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Catalogue.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Journey journey(String id) {
        for (Journey j : journeys) if (j.id.equals(id)) return j;
        return null;
    }

    Product product(int id) {
        for (Product p : products) if (p.id == id) return p;
        return null;
    }

    Book book(int id) {
        for (Book b : books) if (b.id == id) return b;
        return null;
    }

    String levelName(int id) {
        for (Named n : levels) if (n.id == id) return n.name;
        return "";
    }

    /** The products a purchase of p grants: its members for a package, else p itself. */
    List<Product> members(Product p) {
        if (p.packageOf == null) return List.of(p);
        List<Product> out = new ArrayList<>();
        for (int id : p.packageOf) out.add(product(id));
        return out;
    }

    List<String> journeysOf(Product p) {
        Set<String> ids = new LinkedHashSet<>();
        for (Product m : members(p)) ids.addAll(m.journeyIds);
        return new ArrayList<>(ids);
    }

    /** The first single product that holds the journey book: the one its buy page offers. */
    Product productFor(String journeyId) {
        for (Product p : products) if (p.packageOf == null && p.journeyIds.contains(journeyId)) return p;
        return null;
    }

    Product packageHolding(Product p) {
        for (Product q : products) if (q.packageOf != null && q.packageOf.contains(p.id)) return q;
        return null;
    }

    /** Study modules of a journey book, in order; DUBBING only when it has a clip. */
    List<String> modules(Journey j) {
        List<String> m = new ArrayList<>(List.of("BRIEF_VIDEO", "READING", "PRACTICE"));
        if (j.clip != null) m.add("DUBBING");
        return m;
    }
}
