/*
 * Stores arbitrary named values in one HashMap and offers typed reads, appends to list-valued
 * fields and a flattened export through toMap. Typed getters cast the stored object, so callers
 * must know each field's type. Subclasses such as User add fixed keys on top.
 */
package com.lannenex.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyCollection {

    private HashMap<String,Object> fields = new HashMap<String, Object>();

    public Set<String> getFieldNames(){
        return fields.keySet();
    }

    public HashMap<String,Object> toMap(){
        // A shallow export: each ArrayList becomes an Object[] (["a","b"] turns into {"a","b"}),
        // while Maps and all other values, including List types other than ArrayList, are passed
        // through as the same objects.
        HashMap<String,Object> simplefields = new HashMap<String,Object>();
        for(String key:fields.keySet()){
            Object val = fields.get(key);
            if( val instanceof ArrayList){
                simplefields.put(key, ((ArrayList) val).toArray());
            }else if(val instanceof  Map){
                simplefields.put(key,(Map)val);
            }else {
                simplefields.put(key,val);
            }
        }
        return  simplefields;
    }

    public Object getFieldValue(String fieldName){
        return fields.get(fieldName);
    }
    public Boolean getBooleanFieldValue(String fieldName){
        Object val = fields.get(fieldName);
        // A missing field or a null value reads as false; a stored non-Boolean throws
        // ClassCastException.
        val = (val != null) ? (Boolean)val:false;
        return (Boolean)val;
    }
    public Integer getIntFieldValue(String fieldName){
        Object val = fields.get(fieldName);
        // A missing field gives null, and a stored Long or String throws ClassCastException
        // instead of being converted.
        val = (val != null) ? (Integer)val:null;
        return (Integer)val;
    }
    public String getStringFieldValue(String fieldName){
        Object val = fields.get(fieldName);
        // Accepts any stored type through toString: an Integer 5 comes back as "5".
        val = (val != null) ? val.toString():null;
        return (String)val;
    }
    public List getListFieldValue(String fieldName){
        Object val = fields.get(fieldName);
        val = (val != null) ? (List)val:null;
        return (List)val;
    }

    public void setFieldValue(String fieldName, Object fieldValue){
        fields.put(fieldName,fieldValue);
    }

    public void addToStringArray(String fieldName, String value){
        ((ArrayList<String>)fields.get(fieldName)).add(value);
    }
    public void addToIntArray(String fieldName, int value){
        ((ArrayList<Integer>)fields.get(fieldName)).add(value);
    }
    public boolean hasField(String fieldNae){
        // containsKey is true even for a field set to null, unlike a null check on getFieldValue.
        return fields.containsKey(fieldNae);
    }
}
