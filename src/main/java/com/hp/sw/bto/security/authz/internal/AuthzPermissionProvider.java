/*
 * JAX-RS body reader and writer that turns a Set of AuthzPermission into a JSON array and back.
 * Each permission becomes an object with applicationId, description, displayName, uniqueName and
 * segments. The segments entry is either the string SEGMENTS_ALL or an array of segment objects,
 * each holding the segment type's names, its value type class name and the string values. Reading
 * and writing the stream itself is delegated to whatever provider the injected Providers supplies
 * for JSONArray, so such a provider must be registered. Reading rebuilds AuthzPermissionImpl and
 * SegmentValueImpl objects, and JSON or class-loading failures surface as WebApplicationException.
 */
package com.hp.sw.bto.security.authz.internal;

import com.hp.sw.bto.security.authz.domain.AuthzPermission;
import com.hp.sw.bto.security.authz.domain.AuthzSegValueAll;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentType;
import com.hp.sw.bto.security.authz.domain.AuthzSegmentValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.Providers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Provider
@Produces("application/json")
@Consumes("application/json")
public class AuthzPermissionProvider implements MessageBodyWriter<Set<AuthzPermission>>, MessageBodyReader<Set<AuthzPermission>> {

    private static final String VALUE_TYPE = "valueType";
    private static final String VALUES = "values";
    private static final String SEGMENTS = "segments";
    private static final String UNIQUE_NAME = "uniqueName";
    private static final String DISPLAY_NAME = "displayName";
    private static final String DESCRIPTION = "description";
    private static final String APPLICATION_ID = "applicationId";

    /**
     * Injected by the JAX-RS runtime; readFrom and writeTo use it to find the JSONArray reader and
     * writer.
     */
    @Context
    private Providers providers;

    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return isAuthzPermission(type, genericType);
    }

    /**
     * Checks whether the type is a set of permissions.
     */
    private boolean isAuthzPermission(Class<?> type, Type genericType) {
        // Matches only a declared generic type whose first type argument is an AuthzPermission
        // class and whose raw type is a Set. Set<AuthzPermission> qualifies, while a raw Set or a
        // List<AuthzPermission> does not.
        if (genericType instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) genericType).getActualTypeArguments();
            if (actualTypeArguments.length > 0) {
                return Set.class.isAssignableFrom(type) &&
                       AuthzPermission.class.isAssignableFrom((Class) actualTypeArguments[0]);
            }
        }
        return false;
    }

    public long getSize(Set<AuthzPermission> t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // JAX-RS treats -1 as an unknown length and leaves the runtime to determine it.
        return -1; //we don't know the size
    }

    public void writeTo(Set<AuthzPermission> t,
                        Class<?> type,
                        Type genericType,
                        Annotation[] annotations,
                        MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders,
                        OutputStream entityStream)
            throws IOException, WebApplicationException {
        JSONArray jsonArray = new JSONArray();
        // The array follows the set's own iteration order.
        for (AuthzPermission permission : t) {
            jsonArray.put(new JSONObject(toMap(permission)));
        }
        // The writer is looked up with no generic type or annotations, but it writes with the
        // caller's media type and headers.
        MessageBodyWriter<JSONArray> messageBodyWriter = providers.getMessageBodyWriter(JSONArray.class, null, null, MediaType.APPLICATION_JSON_TYPE);
        messageBodyWriter.writeTo(jsonArray, JSONArray.class, null, null, mediaType, httpHeaders, entityStream);
    }

    /**
     * Segment values are cast to Set<String>, and each string becomes one entry of that segment's
     * values array. Only the segment type's names are written, not the segment value's own id or
     * names.
     */
    private Map<String, Object> toMap(AuthzPermission permission) {
        Map<String, Object> permissionMap = new HashMap<String, Object>();
        permissionMap.put(APPLICATION_ID, permission.getApplicationId());
        permissionMap.put(DESCRIPTION, permission.getDescription());
        permissionMap.put(DISPLAY_NAME, permission.getDisplayName());
        permissionMap.put(UNIQUE_NAME, permission.getUniqueName());
        Set<AuthzSegmentValue> segments = permission.getSegments();
        JSONArray segmentsJsonArray = new JSONArray();
        for (AuthzSegmentValue<Object> segment : segments) {
            Map<String, Object> segmentMap = new HashMap<String, Object>();
            AuthzSegmentType segmentType = segment.getSegmentType();
            segmentMap.put(DESCRIPTION, segmentType.getDescription());
            segmentMap.put(DISPLAY_NAME, segmentType.getDisplayName());
            segmentMap.put(UNIQUE_NAME, segmentType.getUniqueName());
            // Written as the fully qualified class name, which readSegments passes to
            // Class.forName, so it must name a class that can be loaded on the reading side.
            segmentMap.put(VALUE_TYPE, segmentType.getValueType().getName());
            Set<String> values = (Set<String>)segment.getValue();
            JSONArray jsonArray = new JSONArray();
            for (String val : values) {
                jsonArray.put(val);
            }
            segmentMap.put(VALUES, jsonArray);
            // org.json wraps the map in a JSONObject when it is put into the array.
            segmentsJsonArray.put(segmentMap);
        }
        // The all-segments marker iterates as empty, so it is written as its name, not as an array.
        permissionMap.put(SEGMENTS, segments instanceof AuthzSegValueAll ? segments.toString() : segmentsJsonArray);
        return permissionMap;
    }

    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return isAuthzPermission(type, genericType);
    }

    public Set<AuthzPermission> readFrom(Class<Set<AuthzPermission>> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream)
            throws IOException, WebApplicationException {
        try {
            MessageBodyReader<JSONArray> messageBodyReader = providers.getMessageBodyReader(JSONArray.class, null, null, mediaType);
            JSONArray array = messageBodyReader.readFrom(JSONArray.class, null, null, mediaType, httpHeaders, entityStream);
            int length = array.length();

            Set<AuthzPermission> result = new HashSet<AuthzPermission>(length);
            for (int i=0; i<length; i++) {
                AuthzPermissionImpl authzPermissionImpl = new AuthzPermissionImpl();
                // Each array element must be a JSON object.
                JSONObject object = (JSONObject)array.get(i);
                // writeTo leaves out the keys of null values, so they read back as null.
                authzPermissionImpl.setUniqueName(object.optString(UNIQUE_NAME, null));
                authzPermissionImpl.setDisplayName(object.optString(DISPLAY_NAME, null));
                authzPermissionImpl.setDescription(object.optString(DESCRIPTION, null));
                authzPermissionImpl.setApplicationId(object.optString(APPLICATION_ID, null));
                // Only the exact string SEGMENTS_ALL restores the marker. Otherwise segments must
                // be an array, and a missing or non-array value throws a JSONException, which is
                // rewrapped below.
                authzPermissionImpl.setSegments(AuthzSegValueAll.instance.toString().equals(object.opt(SEGMENTS))
                        ? AuthzSegValueAll.<AuthzSegmentValue>getInstance()
                        : new HashSet<AuthzSegmentValue>(readSegments(object.getJSONArray(SEGMENTS))));
                result.add(authzPermissionImpl);
            }
            return result;
        } catch (JSONException | ClassNotFoundException e) {
            throw new WebApplicationException(e);
        }
    }

    private Set<AuthzSegmentValue<Set<String>>> readSegments(JSONArray segments) throws JSONException, ClassNotFoundException {
        int length = segments.length();
        Set<AuthzSegmentValue<Set<String>>> result = new HashSet<AuthzSegmentValue<Set<String>>>(length);
        for (int i=0; i<length; i++) {
            JSONObject segment = segments.getJSONObject(i);
            // The segment type carries the names and value type that writeTo wrote; its resource
            // types are not written, so it has none.
            SegmentTypeImpl<Set<String>> segmentType = new SegmentTypeImpl<Set<String>>();
            // The names fall back to null when absent, while valueType and values below are
            // required and throw a JSONException when missing.
            segmentType.setUniqueName(segment.optString(UNIQUE_NAME, null));
            segmentType.setDisplayName(segment.optString(DISPLAY_NAME, null));
            segmentType.setDescription(segment.optString(DESCRIPTION, null));
            segmentType.setSegmentValueType((Class<Set<String>>) Class.forName(segment.getString(VALUE_TYPE)));
            JSONArray values = segment.getJSONArray(VALUES);
            Set<String> value = new HashSet<String>(values.length());
            for (int j=0; j<values.length(); j++) {
                value.add(values.getString(j));
            }
            // Each segment gets its own SegmentTypeImpl, so two segments that share a type name
            // are not given the same type object.
            result.add(new SegmentValueImpl(segmentType, value));
        }
        return result;
    }

}
