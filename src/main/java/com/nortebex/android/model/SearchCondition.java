/*
 * Builds a search request as a Gson JsonObject, one property per setter, and turns it into JSON
 * text with toString. The addParams overloads add array-valued filters and skip null or empty
 * input. addFilterParams copies a FilterParams' map entries and price bounds onto the same object.
 * Setting a key twice replaces the earlier value.
 */
package com.nortebex.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Map;

public class SearchCondition {
	/**
	 * Every setter writes into this object, and the second constructor keeps the passed JsonObject
	 * itself, so later setters change that object too.
	 */
	JsonObject jsonObj = null;
	public SearchCondition(){
		jsonObj = new JsonObject();
	}
	public SearchCondition(JsonObject jsonObj) {
		this.jsonObj = jsonObj;
	}
	public void setQuery(String query){
		jsonObj.addProperty("query", query);
	}
	public void setSort(String sort){
		jsonObj.addProperty("sort", sort);
	}
	public void setMaxPrice(float price){
		jsonObj.addProperty("max_price_rmb", price);
	}
	public void setMinPrice(float price){
		jsonObj.addProperty("min_price_rmb", price);
	}
	public void setBrands(String[] brands){
		addParams("brands", brands);
	}

	@Override public String toString() {
		return new Gson().toJson(jsonObj);
	}

	public void setMatchAll(String matchAll) {
		jsonObj.addProperty("match_all",matchAll);
	}

	public void addParams(String key, String[] params){
		if(params == null || params.length == 0) {
			return;
		}
		JsonArray jsonArray = new JsonArray();
		for (String p : params) {
			// Null elements are dropped, so {"a", null, "b"} becomes ["a","b"]; an array holding
			// only nulls still adds an empty array under the key.
			if(p!=null) {
				jsonArray.add(new JsonPrimitive(p));
			}
		}
		jsonObj.add(key, jsonArray);
	}

	public void addParams(String key,int[] params){
		if(params == null || params.length == 0) {
			return;
		}
		JsonArray jsonArray = new JsonArray();
		for (int p : params) {
			jsonArray.add(new JsonPrimitive(p));
		}
		jsonObj.add(key, jsonArray);
	}
	public void addParams(String key,ArrayList<String> params){
		if(params==null || params.size()==0) {
			return;
		}
		addParams(key,params.toArray(new String[0]));
	}
	public void addParam(String key,String param){
		jsonObj.addProperty(key, param);
	}

	public void addFilterParams(FilterParams filterParams) {
		if(filterParams == null) {
			return;
		}
		if(filterParams.getFilterMap() != null) {
			for (Map.Entry<String, ArrayList<String>> entry : filterParams.getFilterMap().entrySet()) {
				addParams(entry.getKey(),entry.getValue());
			}
		}
		// Prices pass through intValue, so a bound of 199.9 is stored as 199.0.
		if(filterParams.getMaxPrice() != null) {
			setMaxPrice(filterParams.getMaxPrice().intValue());
		}
		if(filterParams.getMinPrice() != null) {
			setMinPrice(filterParams.getMinPrice().intValue());
		}
	}

}
