/*
 * Stand-in for the product catalogue that the commerce API (db.MedCommerceApi) and the customer
 * portal (portal.CustomerPortalApi) stream to the app. A small catalogue is generated
 * deterministically: lens models (SPHERICAL_DIOPTER, toric, DIOPTER premium, SPHERICAL) with the
 * _MAT_ZIOL_* attributes the order wizard reads, consumables (ACCESSORY, OTHER), and one product of the
 * web shop (1890000068) that the app's catalogue stream leaves out. It is written in
 * both formats CatalogDataParser reads: {"Products":[{"EAN","LastModified","Name","ProductGroup",
 * "ProductId","Status","Type","Attributes":[{"Name","Value"}]}]} and {"products":[{"material_nr",
 * "ean","name","group","type","last_modified","status","attributes":[{"name","value"}]}]}, dates in
 * CustomerPortalManager's "EEE MMM dd HH:mm:ss z yyyy" (Locale.US).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Catalogue {

    static final class Product {
        String id, ean, name, group, type, status = "online";
        /** Sold in the web shop only: the catalogue stream leaves it out, the basket and product details know it. */
        boolean shopOnly;
        Date lastModified;
        final Map<String, String> attrs = new LinkedHashMap<>();
    }

    final List<Product> products = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);

    /** All products carry [lastModified]; a sync since a later day gets none of them. */
    Catalogue(Date lastModified) {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (double d = 15.0; d <= 25.0; d += 0.5) {
            Product p = lens("CT ASPHINA 409M", "SPHERICAL_DIOPTER", lastModified, fmt(d) + " D");
            p.attrs.put("_MAT_ZIOL_DIOPTRE", fmt(d));
            p.attrs.put("_MAT_ZIOL_SE_VALUE", fmt(d));
            p.attrs.put("AVAILABILITY_CLASS", products.size() % 5 == 4 ? "delayed" : "immediate");
        }
        for (double d = 20.0; d <= 22.0; d += 1.0) {
            Product p = lens("CT ASPHINA 409M", "SPHERICAL_DIOPTER", lastModified, fmt(d) + " D preloaded");
            p.attrs.put("_MAT_ZIOL_DIOPTRE", fmt(d));
            p.attrs.put("_MAT_ZIOL_SE_VALUE", fmt(d));
            p.attrs.put("_MAT_ZIOL_ATTRIBUTE", "PRELOADED");
        }
        for (double se = 18.0; se <= 22.0; se += 1.0) {
            for (double cyl = 1.0; cyl <= 4.0; cyl += 1.0) {
                Product p = lens("AT TORBI 709M", "SPHERICAL_DIOPTER", lastModified, "SE " + fmt(se) + " CYL " + fmt(cyl));
                p.attrs.put("_MAT_ZIOL_SE_VALUE", fmt(se));
                p.attrs.put("_MAT_ZIOL_DIOPTRE", fmt(se - cyl / 2));
                p.attrs.put("_MAT_ZIOL_CYLINDER", fmt(cyl));
                p.attrs.put("_MAT_ZIOL_TORICAL", "T");
                p.attrs.put("_MAT_ZIOL_TORIC_SE", "Y");
            }
        }
        for (double d = 18.0; d <= 24.0; d += 1.0) {
            Product p = lens("AT LISA TRI 839MP", "DIOPTER", lastModified, fmt(d) + " D");
            p.attrs.put("_MAT_ZIOL_DIOPTRE", fmt(d));
            p.attrs.put("PREMIUM_LENS", "true");
        }
        for (double se = 16.0; se <= 26.0; se += 1.0) {
            Product p = lens("CT SPHERIS 204", "SPHERICAL", lastModified, "SE " + fmt(se));
            p.attrs.put("_MAT_ZIOL_SE_VALUE", fmt(se));
            if (se == 26.0) p.status = "offline";
        }
        String[][] consumables = {
                {"OVD VISCO", "ACCESSORY", "OVD Visco 0.85 ml"}, {"OVD VISCO", "ACCESSORY", "OVD Visco 1.0 ml"},
                {"INJECTOR SET", "ACCESSORY", "Injector set A"}, {"INJECTOR SET", "ACCESSORY", "Injector set B"},
                {"CARTRIDGE", "OTHER", "Cartridge pack of 10"}};
        for (String[] c : consumables) {
            Product p = add(c[0], c[1], lastModified, c[2]);
            p.attrs.put("AVAILABILITY_CLASS", "immediate");
        }
        add("SURGICAL DRAPE", "OTHER", lastModified, "Surgical drape set").shopOnly = true;
    }

    private Product lens(String model, String type, Date lastModified, String suffix) {
        Product p = add(model, type, lastModified, model + " " + suffix);
        p.attrs.put("_MAT_ZIOL_BASIS_TYP", model);
        p.attrs.put("_MAT_ZIOL_PRODUCT_FAMILY", model.split(" ")[0] + " " + model.split(" ")[1]);
        p.attrs.put("_MAT_ZIOL_ATTRIBUTE", "IS_EMPTY");
        p.attrs.put("AVAILABILITY_CLASS", "immediate");
        return p;
    }

    private Product add(String group, String type, Date lastModified, String name) {
        Product p = new Product();
        int n = products.size() + 1;
        p.id = String.format(Locale.US, "1890%06d", n);
        p.ean = ean13(String.format(Locale.US, "40%010d", 1890000 + n));
        p.name = name;
        p.group = group;
        p.type = type;
        p.lastModified = lastModified;
        products.add(p);
        return p;
    }

    private static String fmt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** Appends the EAN-13 check digit to 12 digits. */
    private static String ean13(String digits12) {
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (digits12.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return digits12 + (10 - sum % 10) % 10;
    }

    /** A product by material number (ProductId, leading zeros ignored) or by EAN; null if none. */
    Product find(String idOrEan) {
        if (idOrEan == null || idOrEan.isEmpty()) return null;
        String bare = idOrEan.replaceFirst("^0+", "");
        for (Product p : products) {
            if (p.id.equals(idOrEan) || p.ean.equals(idOrEan) || p.id.replaceFirst("^0+", "").equals(bare)) return p;
        }
        return null;
    }

    /** Catalogue stream: products modified on or after [since], in the commerce or the portal format. */
    synchronized String stream(Date since, boolean commerce) {
        JsonArray list = new JsonArray();
        for (Product p : products) {
            if (!p.shopOnly && !p.lastModified.before(since)) list.add(commerce ? commerceJson(p) : portalJson(p));
        }
        JsonObject root = new JsonObject();
        root.add(commerce ? "Products" : "products", list);
        return root.toString();
    }

    /** The stream's error form: no products, the error code and message, in the commerce or the portal format. */
    String error(int code, String message, boolean commerce) {
        JsonObject root = new JsonObject();
        root.add(commerce ? "Products" : "products", new JsonArray());
        root.addProperty(commerce ? "ErrorCode" : "errorcode", code);
        root.addProperty(commerce ? "ErrorMessage" : "errormessage", message);
        root.add(commerce ? "DetailMessages" : "detailmessages", new JsonArray());
        return root.toString();
    }

    synchronized JsonObject commerceJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("EAN", p.ean);
        o.addProperty("LastModified", dateFormat.format(p.lastModified));
        o.addProperty("Name", p.name);
        o.addProperty("ProductGroup", p.group);
        o.addProperty("ProductId", p.id);
        o.addProperty("Status", p.status);
        o.addProperty("Type", p.type);
        o.add("Attributes", attributes(p, "Name", "Value"));
        return o;
    }

    private JsonObject portalJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("material_nr", p.id);
        o.addProperty("ean", p.ean);
        o.addProperty("name", p.name);
        o.addProperty("group", p.group);
        o.addProperty("type", p.type);
        o.addProperty("last_modified", dateFormat.format(p.lastModified));
        o.addProperty("status", p.status);
        o.add("attributes", attributes(p, "name", "value"));
        return o;
    }

    private static JsonArray attributes(Product p, String nameKey, String valueKey) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, String> e : p.attrs.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty(nameKey, e.getKey());
            o.addProperty(valueKey, e.getValue());
            a.add(o);
        }
        return a;
    }
}
