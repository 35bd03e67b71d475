/*
 * Stand-in of the app's backend API: the community (users' published works, called instagram in the
 * app), with likes, collections, reports, categories, activities and banners.
 */
package com.ixvolor.stubserver;

import com.google.gson.JsonObject;
import com.ixvolor.stubserver.StubServer.ApiError;
import com.ixvolor.stubserver.StubServer.Req;
import com.ixvolor.stubserver.Store.Named;
import com.ixvolor.stubserver.Store.User;
import com.ixvolor.stubserver.Store.Work;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.ixvolor.stubserver.StubServer.map;
import static com.ixvolor.stubserver.StubServer.route;
import static com.ixvolor.stubserver.StubServer.store;

final class Community {

    static void register() {
        // type 0 and 1: the user's own works, 2: the works the user collected, 3: another user's works
        route("GET v1/instagram/user", req -> {
            int type = req.integer("type", 0);
            User viewer = type == 3 ? req.optUser() : req.user();
            int owner = type == 3 ? req.integer("endUserId", 0) : viewer.id;
            List<Object> list = new ArrayList<>();
            for (Work work : live()) {
                if (type == 2 ? work.collectedBy.contains(viewer.id) : work.userId == owner) {
                    list.add(0, view(work, viewer));
                }
            }
            return map("list", req.rows(list));
        });
        route("GET v1/instagram/user/statistics", req -> {
            String id = req.string("endUserId");
            User user = id == null || id.isEmpty() ? req.user() : store.users.get(Integer.parseInt(id));
            if (user == null) {
                throw new ApiError(40001, "用户不存在");
            }
            int works = 0;
            int likes = 0;
            int collects = 0;
            for (Work work : live()) {
                works += work.userId == user.id ? 1 : 0;
                likes += work.userId == user.id ? work.likedBy.size() : 0;
                collects += work.collectedBy.contains(user.id) ? 1 : 0;
            }
            return map("endUserId", user.id, "avatar", user.avatar, "nickName", user.nickName,
                    "selfIntroduction", user.selfIntroduction, "instagramCounts", works, "likeCounts", likes,
                    "collectCounts", collects);
        });
        // type 0: outstanding (most liked first), 1: newest first
        route("GET v1/instagram", req -> map("list", req.rows(list(req, req.integer("type", 0) == 0))));
        // sortType 0: newest first, 1: most liked (the activity screen's 最新/最热)
        route("GET v1/instagram/list", req -> req.rows(list(req, req.integer("sortType", 0) == 1)));
        route("GET v1/instagram/detail", req -> view(work(req.integer("id", 0)), req.optUser()));
        route("GET v1/instagram/topic", req -> {
            for (JsonObject topic : store.seed.instagramTopics) {
                if (topic.get("id").getAsInt() == req.integer("topicId", 0)) {
                    int count = 0;
                    for (Work work : live()) {
                        count += work.topicId == topic.get("id").getAsInt() ? 1 : 0;
                    }
                    JsonObject view = topic.deepCopy();
                    view.addProperty("instagramQty", count);
                    long left = topic.get("endTime").getAsLong() - System.currentTimeMillis();
                    view.addProperty("status", left > 0 ? 1 : 2);
                    view.addProperty("offset", left / (24 * 3600 * 1000));
                    view.addProperty("categoryName", category(topic.get("instagramCategoryId").getAsInt()).name);
                    return view;
                }
            }
            throw new ApiError(40001, "活动不存在");
        });
        route("GET v1/instagram/category", req -> categories(false));
        route("GET v1/instagram/categoryHasInstagram", req -> categories(true));
        route("GET v1/instagram/outstandingBanners", req -> map("banners",
                Orders.single(map("moduleContent", map("banners", store.seed.instagramBanners)))));
        route("POST v1/instagram/user/like", req -> mark(req, work(req.integer("instagramId", 0)).likedBy, req.integer("type", 1) == 1));
        route("POST v1/instagram/user/collect", req -> mark(req, work(req.integer("instagramId", 0)).collectedBy,
                req.integer("collect", 1) == 1));
        route("POST v1/instagram/publish", req -> publish(req, 0));
        route("POST v1/instagram/topicInstagram/publish", req -> publish(req, req.integer("topicId", 0)));
        route("POST v1/instagram/updateDescription", req -> {
            own(req).description = req.string("description");
            return null;
        });
        route("POST v1/instagram/del", req -> {
            own(req).deleted = true;
            return null;
        });
        route("POST v1/instagram/report", req -> {
            work(req.integer("instagramId", 0)).reports.put(req.user().id, req.integer("reason", 1));
            return null;
        });
    }

    private static List<Work> live() {
        List<Work> list = new ArrayList<>();
        for (Work work : store.works) {
            if (!work.deleted) {
                list.add(work);
            }
        }
        return list;
    }

    private static List<Object> list(Req req, boolean mostLiked) throws ApiError {
        List<Work> works = new ArrayList<>();
        for (Work work : live()) {
            if (req.integer("categoryId", 0) == 0 || work.categoryId == req.integer("categoryId", 0)) {
                works.add(work);
            }
        }
        works.sort(mostLiked ? Comparator.comparingInt((Work w) -> -w.likedBy.size()).thenComparingLong(w -> -w.time)
                : Comparator.comparingLong((Work w) -> -w.time).thenComparingInt(w -> -w.id));
        List<Object> views = new ArrayList<>();
        User viewer = req.optUser();
        for (Work work : works) {
            views.add(view(work, viewer));
        }
        return views;
    }

    private static Work work(int id) throws ApiError {
        for (Work work : live()) {
            if (work.id == id) {
                return work;
            }
        }
        throw new ApiError(40001, "作品不存在或已删除");
    }

    private static Work own(Req req) throws ApiError {
        Work work = work(req.integer("id", 0));
        if (work.userId != req.user().id) {
            throw new ApiError(40001, "只能修改自己的作品");
        }
        return work;
    }

    private static Named category(int id) throws ApiError {
        for (Named category : store.seed.instagramCategories) {
            if (category.id == id) {
                return category;
            }
        }
        throw new ApiError(40001, "分类不存在");
    }

    private static List<Object> categories(boolean withWorks) {
        List<Object> list = new ArrayList<>();
        for (Named category : store.seed.instagramCategories) {
            boolean has = false;
            for (Work work : live()) {
                has |= work.categoryId == category.id;
            }
            if (has || !withWorks) {
                list.add(map("id", category.id, "categoryName", category.name, "title", category.name,
                        "pic", category.pic));
            }
        }
        return list;
    }

    private static Object mark(Req req, Set<Integer> set, boolean on) throws ApiError {
        int id = req.user().id;
        if (on) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return null;
    }

    private static Object publish(Req req, int topicId) throws ApiError {
        Work work = new Work();
        work.id = store.nextId();
        work.userId = req.user().id;
        work.topicId = topicId;
        work.categoryId = category(req.integer("instagramCategoryId", 0)).id;
        work.pic = req.required("pic", "请选择图片");
        work.description = req.string("description");
        work.measurement = req.integer("measurement", 0);
        store.works.add(work);
        return view(work, req.user());
    }

    /** One work, with the fields of the app's works beans (InstaDetailBean, WorksBean, WorksDetailsBean). */
    private static Map<String, Object> view(Work work, User viewer) throws ApiError {
        User author = store.users.get(work.userId);
        int works = 0;
        int likes = 0;
        int collects = 0;
        for (Work each : live()) {
            works += each.userId == author.id ? 1 : 0;
            likes += each.userId == author.id ? each.likedBy.size() : 0;
            collects += each.userId == author.id ? each.collectedBy.size() : 0;
        }
        List<Object> likers = new ArrayList<>();
        for (int id : work.likedBy) {
            likers.add(map("endUserId", String.valueOf(id), "avatar", store.users.get(id).avatar));
        }
        return map("id", work.id, "pic", work.pic, "description", work.description, "measurement", work.measurement,
                "instagramCategoryId", work.categoryId, "categoryId", work.categoryId,
                "categoryName", category(work.categoryId).name, "endUserId", author.id, "nickName", author.nickName,
                "avatar", author.avatar, "sex", author.sex, "ageRange", author.ageRange,
                "constellation", author.constellation, "instagramCounts", works, "likeCounts", work.likedBy.size(),
                "collectCounts", work.collectedBy.size(), "totalLikeCounts", likes, "totalCollectCounts", collects,
                "like", viewer != null && work.likedBy.contains(viewer.id),
                "collect", viewer != null && work.collectedBy.contains(viewer.id),
                "myInstagram", viewer != null && viewer.id == author.id, "pubTime", Store.time(work.time),
                "userList", likers);
    }

    private Community() {
    }
}
