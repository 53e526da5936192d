// Stands in for the app server's catalogue database: body tags, eye positions, meridians, articles with their
// recommendation tags, cities, doctors, projects and the clinics' doctor/project records, read from stubs/seed/*.json.
package stubserver;

import cn.brarodex.brarodex.bean.Acupoint;
import cn.brarodex.brarodex.bean.Area;
import cn.brarodex.brarodex.bean.Article;
import cn.brarodex.brarodex.bean.BodyTag;
import cn.brarodex.brarodex.bean.City;
import cn.brarodex.brarodex.bean.Doctor;
import cn.brarodex.brarodex.bean.DoctorRecord;
import cn.brarodex.brarodex.bean.EyePosition;
import cn.brarodex.brarodex.bean.JingLuo;
import cn.brarodex.brarodex.bean.Project;
import cn.brarodex.brarodex.bean.ProjectRecord;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Unlike the catalogue database it stands in for, every table is read once from the seed JSON
 * files when the catalogue is built and never changes afterwards, so later writes through the
 * server do not show up here.
 */
class Catalogue {
    /** 文章及推荐标签：未设置的标签匹配所有人，设置了的必须与用户相符 */
    static class SeedArticle {
        long id;
        String title, intro, logoUrl, gender;
        Integer minAge, maxAge;
        List<String> cities, bodyTags, eyeTags, seasons;

        /** -1: 不推荐；否则为命中的标签数，越多越靠前 */
        int score(String city, int age, String userGender, Collection<String> userBodyTags, Collection<String> userEyeTags, String season) {
            int s = 0;
            if (cities != null) { if (!cities.contains(city)) return -1; s++; }
            if (minAge != null) { if (age < minAge) return -1; s++; }
            if (maxAge != null) { if (age <= 0 || age > maxAge) return -1; s++; }
            if (gender != null) { if (!gender.equals(userGender)) return -1; s++; }
            if (bodyTags != null) { if (Collections.disjoint(bodyTags, userBodyTags)) return -1; s++; }
            if (eyeTags != null) { if (Collections.disjoint(eyeTags, userEyeTags)) return -1; s++; }
            if (seasons != null) { if (!seasons.contains(season)) return -1; s++; }
            return s;
        }

        Article toArticle() {
            Article a = new Article();
            a.setId(id);
            a.setTitle(title);
            a.setIntro(intro);
            a.setLogoUrl(logoUrl);
            return a;
        }
    }

    static class Cities {
        List<City> hotCities;
        List<Area> areas;
    }

    private final Gson gson = new Gson();
    private final String dir, server;
    final List<BodyTag> bodyTags;
    final Map<String, List<EyePosition>> eyePositions;
    final List<JingLuo> meridians;
    final List<SeedArticle> articles;
    final Cities cities;
    final List<Doctor> doctors;
    final List<Project> projects;
    final Map<String, List<DoctorRecord>> doctorRecords;	// 按手机号
    final Map<String, List<ProjectRecord>> projectRecords;	// 按手机号

    Catalogue(String dir, String server) throws IOException {
        this.dir = dir;
        this.server = server;
        bodyTags = load("bodyTags.json", new TypeToken<List<BodyTag>>() {}.getType());
        eyePositions = load("eyePositions.json", new TypeToken<Map<String, List<EyePosition>>>() {}.getType());
        meridians = load("meridians.json", new TypeToken<List<JingLuo>>() {}.getType());
        articles = load("articles.json", new TypeToken<List<SeedArticle>>() {}.getType());
        cities = load("cities.json", Cities.class);
        doctors = load("doctors.json", new TypeToken<List<Doctor>>() {}.getType());
        projects = load("projects.json", new TypeToken<List<Project>>() {}.getType());
        doctorRecords = load("doctorRecords.json", new TypeToken<Map<String, List<DoctorRecord>>>() {}.getType());
        projectRecords = load("projectRecords.json", new TypeToken<Map<String, List<ProjectRecord>>>() {}.getType());
    }

    private <T> T load(String name, Type type) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8);
        // The {server} placeholder in the seed files becomes the address this stub listens on, so
        // seed image URLs point back at this stub, whose image handler answers them.
        return gson.fromJson(json.replace("{server}", server), type);
    }

    /** 推荐的文章，命中标签多的在前 */
    List<SeedArticle> recommend(final String city, final int age, final String gender, final Collection<String> bodyTagNames,
                                final Collection<String> eyeTagNames, final String season) {
        List<SeedArticle> out = new ArrayList<>();
        for (SeedArticle a : articles) {
            if (a.score(city, age, gender, bodyTagNames, eyeTagNames, season) >= 0) out.add(a);
        }
        Collections.sort(out, new Comparator<SeedArticle>() {
            @Override
            public int compare(SeedArticle x, SeedArticle y) {
                int d = y.score(city, age, gender, bodyTagNames, eyeTagNames, season) - x.score(city, age, gender, bodyTagNames, eyeTagNames, season);
                return d != 0 ? d : Long.compare(x.id, y.id);
            }
        });
        return out;
    }

    SeedArticle article(long id) {
        for (SeedArticle a : articles) if (a.id == id) return a;
        throw new StubServer.Fail(404, "文章不存在");
    }

    BodyTag bodyTag(long id) {
        for (BodyTag t : bodyTags) if (t.getId() == id) return t;
        throw new StubServer.Fail(400, "体质标签不存在");
    }

    BodyTag bodyTag(String name) {
        for (BodyTag t : bodyTags) if (t.getName().equals(name)) return t;
        throw new StubServer.Fail(400, "体质标签不存在");
    }

    /** 所选位置（逗号分隔的位置编号）对应的眼睛位置及脏腑 */
    List<EyePosition> eyePositions(String side, String ids) {
        List<EyePosition> out = new ArrayList<>();
        if (ids == null || ids.isEmpty()) return out;
        for (String id : ids.split(",")) {
            EyePosition found = null;
            for (EyePosition p : eyePositions.get(side)) if (String.valueOf(p.getPositionId()).equals(id.trim())) found = p;
            if (found == null) throw new StubServer.Fail(400, "眼睛位置不存在");
            EyePosition copy = gson.fromJson(gson.toJson(found), EyePosition.class);
            copy.setSelected(true);
            out.add(copy);
        }
        return out;
    }

    Acupoint acupoint(long meridianId, long acupointId) {
        for (JingLuo j : meridians) {
            if (j.getId() != meridianId) continue;
            for (Acupoint a : j.getAcupoints()) if (a.getId() == acupointId) return a;
        }
        throw new StubServer.Fail(404, "穴位不存在");
    }

    Doctor doctor(long id) {
        for (Doctor d : doctors) if (d.getId() == id) return d;
        throw new StubServer.Fail(404, "医生不存在");
    }

    Project project(long id) {
        for (Project p : projects) if (p.getId() == id) return p;
        throw new StubServer.Fail(404, "项目不存在");
    }
}
