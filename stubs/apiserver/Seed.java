/*
 * Replacement for the app's server, for local runs and tests: the server's configuration
 * catalogue (countries and cities, places, wish types, languages, gifts, gold packs, VIP
 * subscriptions, contests, support topics, profile options). These are the server's settings,
 * not user data; the app reads them and never writes them.
 */
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class Seed {

    final ArrayNode countries = ApiServer.JSON.createArrayNode();
    final ArrayNode cities = ApiServer.JSON.createArrayNode();
    final ArrayNode venues = ApiServer.JSON.createArrayNode();
    final ArrayNode wishTypes = ApiServer.JSON.createArrayNode();
    final ArrayNode wishExpirations = ApiServer.JSON.createArrayNode();
    final ArrayNode languages = ApiServer.JSON.createArrayNode();
    final ArrayNode giftCategories = ApiServer.JSON.createArrayNode();
    final ArrayNode gifts = ApiServer.JSON.createArrayNode();
    final ArrayNode goldPacks = ApiServer.JSON.createArrayNode();
    final ArrayNode subscriptionTypes = ApiServer.JSON.createArrayNode();
    final ArrayNode contests = ApiServer.JSON.createArrayNode();
    final ArrayNode supportProblems = ApiServer.JSON.createArrayNode();
    final ObjectNode advancedOptions = ApiServer.JSON.createObjectNode();

    Seed() {
        country(1, "Germany");
        country(2, "France");
        city(101, "Berlin", 11, "Berlin", 1, "Germany", 52.52, 13.405, 1);
        city(102, "Hamburg", 12, "Hamburg", 1, "Germany", 53.551, 9.993, 1);
        city(201, "Paris", 21, "Ile-de-France", 2, "France", 48.857, 2.352, 2);
        venue("v1", "Cafe am Markt", 101, 52.521, 13.41, "Marktplatz 1");
        venue("v2", "Cinema Mitte", 101, 52.524, 13.402, "Kinostrasse 5");
        venue("v3", "Park Cafe", 201, 48.858, 2.35, "Rue du Parc 3");
        String[] wishCodes = {"coffee", "cinema", "walk"};
        for (int i = 0; i < wishCodes.length; i++) {
            ObjectNode t = wishTypes.addObject();
            t.put("id", i + 1);
            t.put("code", "wishTypes." + wishCodes[i]);
            t.put("storageId", "0");
            t.put("backgroundColour", new String[]{"#8D6E63", "#5C6BC0", "#66BB6A"}[i]);
            t.put("message", "$wishTypes." + wishCodes[i] + ".message");
            t.put("enabled", true);
            ObjectNode group = t.putObject("group");
            group.put("id", 1);
            group.put("code", "$wishGroups.meet");
        }
        String[] expirations = {"today", "week"};
        for (int i = 0; i < expirations.length; i++) {
            ObjectNode e = wishExpirations.addObject();
            e.put("id", i + 1);
            e.put("code", "wishExpiration." + expirations[i]);
            e.put("enabled", true);
        }
        language(1, "en", "en");
        language(2, "de", "de");
        String[] categories = {"flowers", "sweets"};
        for (int i = 0; i < categories.length; i++) {
            ObjectNode c = giftCategories.addObject();
            c.put("id", i + 1);
            c.put("code", "giftCategories." + categories[i]);
            for (int j = 0; j < 2; j++) {
                ObjectNode g = gifts.addObject();
                g.put("id", (i + 1) * 10 + j);
                g.put("code", "$gifts." + categories[i] + "." + j);
                g.put("sortValue", j + 1);
                g.put("storageId", 0);
                g.put("price", 10 * (j + 1) * (i + 1));
                g.put("previousPrice", 0);
                g.put("premium", false);
                g.put("categoryId", i + 1);
            }
        }
        int[] amounts = {100, 500};
        for (int i = 0; i < amounts.length; i++) {
            ObjectNode p = goldPacks.addObject();
            p.put("id", i + 1);
            p.put("code", "goldPacks." + amounts[i]);
            p.put("storageId", 0);
            p.put("price", 0.99 * (i * 4 + 1));
            p.put("previousPrice", 0);
            p.put("externalId", "gold_" + amounts[i]);
            p.put("amount", amounts[i]);
        }
        int[] months = {1, 12};
        for (int i = 0; i < months.length; i++) {
            ObjectNode s = subscriptionTypes.addObject();
            s.put("id", i + 1);
            s.put("code", "vip.months." + months[i]);
            s.put("storageId", 0);
            s.put("price", 4.99 * months[i]);
            s.put("previousPrice", 0);
            s.put("externalId", "vip_" + months[i]);
            s.put("salePrice", 0);
            s.put("months", months[i]);
        }
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        contest(1, "summer", "summer", now - 10 * day, now + 20 * day);
        contest(2, "winter", "winter", now + 30 * day, now + 60 * day);
        String[] problems = {"login", "payment", "other"};
        for (int i = 0; i < problems.length; i++) {
            ObjectNode p = supportProblems.addObject();
            p.put("id", i + 1);
            p.put("code", "$supportProblems." + problems[i]);
        }
        String[] options = {"education", "smokingHabit", "maritalStatus", "income", "profession",
                "professionGroup", "drinkingHabit", "bodyType", "weedHabit"};
        for (String option : options) {
            ArrayNode list = advancedOptions.putArray(option + "Options");
            for (int i = 1; i <= 3; i++) {
                ObjectNode item = list.addObject();
                item.put("id", i);
                item.put("code", "profileFields." + option + "." + i);
            }
        }
        ArrayNode languageOptions = advancedOptions.putArray("languageOptions");
        for (JsonNode l : languages) {
            ObjectNode item = languageOptions.addObject();
            item.put("id", l.path("id").asInt());
            item.put("code", l.path("code").asText());
        }
    }

    private void country(int id, String name) {
        ObjectNode c = countries.addObject();
        c.put("id", id);
        c.put("name", name);
    }

    /** zone: the social zone of the city's users (the app's Zone, 1 to 3). */
    private void city(int id, String name, int regionId, String region, int countryId, String country,
                      double lat, double lon, int zone) {
        ObjectNode c = cities.addObject();
        c.put("id", id);
        c.put("name", name);
        ObjectNode r = c.putObject("region");
        r.put("id", regionId);
        r.put("name", region);
        ObjectNode k = c.putObject("country");
        k.put("id", countryId);
        k.put("name", country);
        c.put("lat", lat);
        c.put("lon", lon);
        c.put("zone", zone);
    }

    private void venue(String id, String name, int cityId, double lat, double lon, String address) {
        ObjectNode v = venues.addObject();
        v.put("id", id);
        v.put("name", name);
        v.put("categoryId", "food");
        v.put("cityId", cityId);
        ObjectNode location = v.putObject("location");
        location.put("address", address);
        location.put("latitude", lat);
        location.put("longitude", lon);
    }

    /** locale: the app's own language code (its Localization.getLanguage(): "en", "de", "zh-chs"). */
    private void language(int id, String code, String locale) {
        ObjectNode l = languages.addObject();
        l.put("id", id);
        l.put("code", code);
        l.put("locale", locale);
    }

    private void contest(long id, String code, String tag, long start, long finish) {
        ObjectNode c = contests.addObject();
        c.put("id", id);
        c.put("enabled", true);
        c.put("title", Character.toUpperCase(code.charAt(0)) + code.substring(1) + " quest");
        c.put("description", "Post your " + code + " photos with #" + tag + ".");
        c.put("code", code);
        c.put("tag", tag);
        c.put("sortOrder", id);
        c.put("start", start);
        c.put("finish", finish);
        c.put("backgroundColour", "#3F51B5");
        c.put("mainColour", "#C2185B");
        c.put("coverStorageId", 0);
        c.put("rules", "contests." + code + ".rules");
    }

    ObjectNode city(int id) {
        for (JsonNode c : cities) {
            if (c.path("id").asInt() == id) {
                ObjectNode out = ((ObjectNode) c).deepCopy();
                out.remove("lat");
                out.remove("lon");
                out.remove("zone");
                return out;
            }
        }
        return null;
    }

    ObjectNode contest(long id) {
        for (JsonNode c : contests) {
            if (c.path("id").asLong() == id) {
                return ((ObjectNode) c).deepCopy();
            }
        }
        return null;
    }

    JsonNode find(ArrayNode list, String field, long id) {
        for (JsonNode n : list) {
            if (n.path(field).asLong() == id) {
                return n;
            }
        }
        return null;
    }

    ObjectNode language(int id) {
        JsonNode l = find(languages, "id", id);
        return l == null ? null : ((ObjectNode) l).deepCopy();
    }

    /** The settings a new profile starts with (the app's Profile.Properties). */
    ObjectNode defaultProperties() {
        ObjectNode p = ApiServer.JSON.createObjectNode();
        p.put("HEIGHT_MEASUREMENTS", "CENTIMETERS");
        p.put("WEIGHT_MEASUREMENTS", "KILO");
        for (String key : new String[]{"PUSH_EMAIL_CHAT_NOTIFICATION", "PUSH_DEVICE_CHAT_NOTIFICATION",
                "PUSH_EMAIL_GUEST_NOTIFICATION", "PUSH_DEVICE_GUEST_NOTIFICATION", "PUSH_EMAIL_OTHER_NOTIFICATION",
                "PUSH_DEVICE_OTHER_NOTIFICATION", "PUSH_DEVICE_CHAT_MESSAGE_TEXT"}) {
            p.put(key, true);
        }
        p.put("PUSH_DEVICE_SEND_AT_DAY_ONLY", false);
        p.put("HIDE_GUESTS_PRESENCE", false);
        p.put("HIDE_SITE_PRESENCE", false);
        ObjectNode search = p.putObject("SEARCH_PRESET");
        search.put("ageFrom", 18);
        search.put("ageTo", 99);
        return p;
    }
}
