/*
 * Turns server JSON responses into model objects for the app's screens. Most methods parse the
 * text with org.json, step into the "data" object, and hand its sub-objects or arrays to Gson for
 * binding. parseDayStep binds the root as an array, parseSinaFriendsData reads "users" at the
 * root, and parseConfig reads its keys at the root. Paged results come back as maps under fixed
 * string keys, usually a model list plus "totlepage", so callers must read them with the same
 * keys. Some parsers also write what they read: parseAttentionUserData updates the stored user,
 * parseHistoryStep refreshes the day and hour step tables, and parseConfig saves settings to
 * preferences. On a parse failure the stack trace is printed and each method returns a fallback,
 * whose shape differs by method.
 */
package com.galnonor.bici.util;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;
import com.galnonor.bici.adapter.Item;
import com.galnonor.bici.db.HistoryStepDB;
import com.galnonor.bici.db.HourStepDB;
import com.galnonor.bici.db.UserDB;
import com.galnonor.bici.info.GameInfo;
import com.galnonor.bici.info.GameUserDataModel;
import com.galnonor.bici.model.BFGameModel;
import com.galnonor.bici.model.ConversionModel;
import com.galnonor.bici.model.FriendsModel;
import com.galnonor.bici.model.GameKankilModel;
import com.galnonor.bici.model.GameModel;
import com.galnonor.bici.model.GameTeamModel;
import com.galnonor.bici.model.HistoryStepModel;
import com.galnonor.bici.model.HourStepModel;
import com.galnonor.bici.model.MsgModel;
import com.galnonor.bici.model.NewMsgRemindModel;
import com.galnonor.bici.model.SinaUserModel;
import com.galnonor.bici.model.StepModel;
import com.galnonor.bici.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	
	/**
	 * 解析每日步数
	 * 
	 * @param response
	 * @return
	 */
	public static ArrayList<StepModel> parseDayStep(String response) {
		// Binds the whole response as a top-level JSON array, with no "data" wrapper. Nothing here
		// catches Gson's own unchecked exceptions, so malformed text propagates to the caller.
		Gson gson = new Gson();
		return gson.fromJson(response,
				new TypeToken<ArrayList<StepModel>>() {
				}.getType());
	}
	
	/**
	 * 解析游戏列表response
	 * 
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseGameList(String response) {
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		// Holds both arrays in order, brand entries first. For example, 2 brand games and 5
		// regular games give a 7-element list that starts with the 2 brand games.
		ArrayList<GameModel> gameModels = new ArrayList<GameModel>();
		try {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			// getJSONObject throws when "data" is missing, which jumps to the catch and returns an
			// empty map.
			JSONObject dataJsonObject=jsonObject.getJSONObject("data");
			// optJSONArray returns null instead of throwing, so either array may be absent without
			// failing the parse.
			JSONArray arrayJsonArray=dataJsonObject.optJSONArray("array");
			JSONArray brandarrayJsonArray=dataJsonObject.optJSONArray("brandarray");
			// optInt gives 0 when "totlepage" is missing or not numeric.
			int totlepage = dataJsonObject.optInt("totlepage");
			ArrayList<GameModel> brandarrayGameModels = null;
			if (brandarrayJsonArray != null) {
				brandarrayGameModels = gson.fromJson(
						brandarrayJsonArray.toString(),
						new TypeToken<ArrayList<GameModel>>() {
						}.getType());
				if (brandarrayGameModels!=null) {
					gameModels.addAll(brandarrayGameModels);
				}
			}
			ArrayList<GameModel> arrayGameModels = null;
			if (arrayJsonArray != null) {
				arrayGameModels = gson.fromJson(
						arrayJsonArray.toString(),
						new TypeToken<ArrayList<GameModel>>() {
						}.getType());
				if (arrayGameModels!=null) {
					gameModels.addAll(arrayGameModels);
				}
			}
			// All four keys are put together at the end, so a map is either empty or complete. The
			// two per-source lists may be null when their array was absent, but "gameModels" is
			// then never null.
			hashMap.put("brandarrayGameModels", brandarrayGameModels);
			hashMap.put("arrayGameModels", arrayGameModels);
			hashMap.put("gameModels", gameModels);
			hashMap.put("totlepage", totlepage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * 解析详情列表response
	 * 
	 * @param response
	 * @return
	 */
	public static GameModel parseDetailsList(String response) {
		// Returned unchanged when "data" or "array" is missing, so callers get an empty model
		// instead of null.
		GameModel gamemodel = new GameModel();
		try {
			Gson gson = new Gson();
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataJsonObject=jsonObject.getJSONObject("data");
			JSONObject arrayJsonObject = dataJsonObject.getJSONObject("array");
			gamemodel=gson.fromJson(arrayJsonObject.toString(), GameModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gamemodel;
	}
	
	
	/**
	 * 解析排、排位response
	 * 
	 * @param response
	 * @return
	 */
	public static Map<String, Object> parseGameRankilst(String response){
		ArrayList<GameKankilModel> list = new ArrayList<GameKankilModel>();
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			JSONObject jsonObj = new JSONObject(response);
			JSONObject obj = jsonObj.getJSONObject("data");
			// getInt throws if "totlepage" is missing or not numeric. That fails the whole parse,
			// and the map is returned empty.
			int totlepage = obj.getInt("totlepage");
			JSONArray jsonArr = obj.getJSONArray("array");
			for(int i=0; i<jsonArr.length() ; i++){
				// Each array element must be an object. Any other value makes the cast throw
				// ClassCastException, which the JSONException handler does not catch.
				JSONObject jsonObjectMdoel = (JSONObject) jsonArr.get(i);
				GameKankilModel detailsModel= gson.fromJson(jsonObjectMdoel.toString(),
						GameKankilModel.class);
				list.add(detailsModel);
			}
			map.put("list", list);
			map.put("totlepage", totlepage);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException. The list is put into the map only after the loop, so
		// the map is empty here.
		return map;
	}
	

	/**
	 * 解析队友response
	 * 
	 * @param response
	 * @return
	 */
	public static Map<String, Object> parseTeammateData(String response) {
		ArrayList<GameKankilModel> list = new ArrayList<GameKankilModel>();
		GameKankilModel detailsModel =new GameKankilModel();
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			JSONObject jsonObj = new JSONObject(response);
			JSONObject obj = jsonObj.getJSONObject("data");
			// Unlike parseGameRankilst, "totlepage" is stored as a String (Android's org.json
			// getString turns a number into text), so callers must cast this key to String, not
			// Integer.
			String  totlepage = obj.getString("totlepage");
			JSONArray jsonArr = obj.getJSONArray("array");
			for(int i=0; i<jsonArr.length() ; i++){
				JSONObject jsonObjectMdoel = (JSONObject) jsonArr.get(i);
				detailsModel= gson.fromJson(jsonObjectMdoel.toString(),
						GameKankilModel.class);
				list.add(detailsModel);
			}
			map.put("list", list);
			map.put("totlepage", totlepage);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析个人资料
	 * 
	 * @param response
	 * @return
	 */
	public static UserModel parseUser(String response){
		// Stays null when "data" or "user" is missing. parseCode and parseAttentionUserData call
		// this on their own responses to read data.user.
		UserModel userModel = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataJsonObject=jsonObject.getJSONObject("data");
			JSONObject userJsonObject = dataJsonObject.getJSONObject("user");
			
			Gson gson = new Gson();
			userModel=gson.fromJson(userJsonObject.toString(), UserModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userModel;
	}

	/**
	 * 解析我关注的游戏
	 * 
	 * @param response
	 * @return
	 */
	public static ArrayList<GameModel> parseGame(String response){
		// Stays null when the parse fails, so callers must null-check the result.
		ArrayList<GameModel> gameModels=null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject obj = jsonObject.getJSONObject("data");
			JSONArray jsonArray = obj.getJSONArray("game");
		
			Gson gson=new Gson();
			gameModels = gson.fromJson(jsonArray.toString(),
					new TypeToken<ArrayList<GameModel>>(){}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameModels;
	}
	/**
	 * 解析好友列表
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseFriends(String response) {
		// Empty on failure. The catch takes every Exception, so Gson binding errors also end here
		// instead of propagating.
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		try {
			JSONObject bodyJsonObject = new JSONObject(response);
			JSONObject dataJsonObject=bodyJsonObject.getJSONObject("data");
			JSONArray personArrayJsonArray = dataJsonObject.getJSONArray("array");
			ArrayList<FriendsModel> friendsModels = new ArrayList<FriendsModel>();
			Gson gson = new Gson();
			for (int i = 0; i < personArrayJsonArray.length(); i++) {
				FriendsModel fm=gson.fromJson(personArrayJsonArray.getJSONObject(i).toString(), 
						FriendsModel.class);
				friendsModels.add(fm);
			}
			hashMap.put("friendsModels",friendsModels );
			// optInt stores 0 for a missing "totlepage" or "totleperson".
			hashMap.put("totlepage", dataJsonObject.optInt("totlepage"));
			hashMap.put("totleperson", dataJsonObject.optInt("totleperson"));
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * 解析请求关注后返回的用户信息
	 * 
	 * @param response
	 * @return
	 */
	public static FriendsModel parseAttentionUserData(String response) {
		// Returned as an empty model when "data" or "taruser" is missing. The catch then also
		// skips the UserDB update below.
		FriendsModel friendsModel=new FriendsModel();
		try {
			JSONObject bodyJsonObject = new JSONObject(response);
			JSONObject dataObject = bodyJsonObject.getJSONObject("data");
			JSONObject taruserJsonObject = dataObject.getJSONObject("taruser");
			Gson gson = new Gson();
			friendsModel = gson.fromJson(taruserJsonObject.toString(),
					FriendsModel.class);
			// Parses the same response a second time for data.user. parseUser catches its own
			// errors and yields null on failure, and the update on the next lines runs with
			// whatever it returned.
			UserModel userModel=JsonUtil.parseUser(response);
			UserDB userDB=new UserDB(BiCiApplication.application);
			userDB.updateUsersInfo(userModel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendsModel;
	}

	/**
	 * 解析要支付的游戏
	 * 
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parsePayList(String response) {
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		try {
			JSONObject bodyJsonObject = new JSONObject(response);
			JSONObject dataJsonObject = bodyJsonObject.getJSONObject("data");
			JSONArray jsonArray = dataJsonObject.getJSONArray("array");
			
			Gson gson=new Gson();
			ArrayList<GameModel> gameModels = gson.fromJson(jsonArray.toString(),
					new TypeToken<ArrayList<GameModel>>(){}.getType());
			hashMap.put("gameModels", gameModels);
			// opt returns the raw value, so "totlepage" and "all" keep the JSON type the server
			// sent. Each is mapped to null when absent.
			hashMap.put("totlepage", dataJsonObject.opt("totlepage"));
			hashMap.put("all", dataJsonObject.opt("all"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	/**
	 * 已完成的赛事列表
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseCompletedChallengeList(String response) {
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		
		try {
			JSONObject bodyJsonObject = new JSONObject(response);
			JSONObject dataJsonObject = bodyJsonObject.getJSONObject("data");
			JSONArray jsonArray = dataJsonObject.getJSONArray("array");
			
			Gson gson=new Gson();
			ArrayList<BFGameModel> completedChallengeList = gson.fromJson(jsonArray.toString(),
					new TypeToken<ArrayList<BFGameModel>>(){}.getType());
			hashMap.put("completedChallengeList", completedChallengeList);
			// As in parsePayList, "totlepage" is stored as the raw JSON value, or null when
			// absent.
			hashMap.put("totlepage", dataJsonObject.opt("totlepage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * 解析长预游戏列表
	 * 
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseChanYuGame(String response){
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			JSONArray gameJsonArray = dataJsonObject.getJSONArray("array");
			// getInt makes "totlepage" required. A missing or non-numeric value sends control to
			// the catch.
			int totlepage=dataJsonObject.getInt("totlepage");
			Gson gson = new Gson();
			ArrayList<GameModel> gameModels=gson.fromJson(gameJsonArray.toString(),
					new TypeToken<ArrayList<GameModel>>(){}.getType());
			hashMap.put("totlepage", totlepage);
			hashMap.put("gameModels", gameModels);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike most parsers here, failure returns null instead of an empty map, so callers
			// must null-check.
			hashMap = null;
		}
		return hashMap;
	}

	public static ArrayList<SinaUserModel> parseSinaFriendsData(String sina_result) {
		// On a failure partway through the loop, the users bound so far are still returned.
		ArrayList<SinaUserModel> sinaUserModels=new ArrayList<SinaUserModel>();
		try {
			JSONObject jsonObject=new JSONObject(sina_result);
			JSONArray userJsonArray = jsonObject.getJSONArray("users");
			SinaUserModel sinaUserModel;
			Gson gson=new Gson();
			for (int i = 0; i < userJsonArray.length(); i++) {
				 sinaUserModel = gson.fromJson(userJsonArray.getJSONObject(i)
						.toString(), SinaUserModel.class);
				sinaUserModels.add(sinaUserModel);
			}
			return sinaUserModels;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sinaUserModels;
	}

	public static ArrayList<Item> parseAddFriendsData(String response) {
		// Builds one flat sectioned list in the order "unarray", "notarray", "array". Each
		// non-empty group adds a SECTION header and then one ITEM per user. Empty or absent groups
		// add nothing. On a JSONException, the items built so far are returned.
		ArrayList<Item> items=new ArrayList<Item>();
		try {
			JSONObject bodyJsonObject = new JSONObject(response);
			JSONObject dataJsonObject=bodyJsonObject.getJSONObject("data");
			JSONArray arrayJsonArray=dataJsonObject.optJSONArray("array");
			JSONArray notarrayJsonArray=dataJsonObject.optJSONArray("notarray");
			JSONArray unarrayJsonArray=dataJsonObject.optJSONArray("unarray");
			Item item;
			Gson gson=new Gson();
			// listPosition is each entry's index in items. sectionPosition counts only the groups
			// actually emitted. For example, with 2 to add, 0 to invite and 1 already added, the
			// result is header(0,0), user(0,1), user(0,2), header(1,3), user(1,4). The "already
			// added" group gets section 1 because the empty group is skipped.
			int sectionPosition=0;
			int listPositon=0;
			// 分组标题类型为1, 用户条目类型为0; 好友类型: 0待添加, 1待邀请, 2已添加
			if (unarrayJsonArray!=null&&unarrayJsonArray.length()>0) {
				item=new Item(Item.SECTION, BiCiApplication.application.getString(R.string.add_frineds_item_to_add_title));
				item.sectionPosition=sectionPosition;
				item.listPosition=listPositon++;
				items.add(item);
				for (int i = 0; i < unarrayJsonArray.length(); i++) {
					FriendsModel friendsModel = gson.fromJson(
							unarrayJsonArray.getJSONObject(i).toString(),
							FriendsModel.class);
					friendsModel.setFriendsType(0);
					item = new Item(Item.ITEM, "");
					item.setFriendsModel(friendsModel);
					item.sectionPosition=sectionPosition;
					item.listPosition=listPositon++;
					items.add(item);
				}
				// Incremented only when a header was emitted, so section numbers stay contiguous.
				sectionPosition++;
			}
			if (notarrayJsonArray!=null&&notarrayJsonArray.length()>0) {
				item=new Item(Item.SECTION, BiCiApplication.application.getString(R.string.add_frineds_item_to_invite_title));
				item.sectionPosition=sectionPosition;
				item.listPosition=listPositon++;
				items.add(item);
				for (int i = 0; i < notarrayJsonArray.length(); i++) {
					FriendsModel friendsModel = gson.fromJson(
							notarrayJsonArray.getJSONObject(i).toString(),
							FriendsModel.class);
					friendsModel.setFriendsType(1);
					item = new Item(Item.ITEM, "");
					item.setFriendsModel(friendsModel);
					item.sectionPosition=sectionPosition;
					item.listPosition=listPositon++;
					items.add(item);
				}
				sectionPosition++;
			}
			if (arrayJsonArray!=null&&arrayJsonArray.length()>0) {
				item=new Item(Item.SECTION, BiCiApplication.application.getString(R.string.add_frineds_item_already_add_title));
				item.sectionPosition=sectionPosition;
				item.listPosition=listPositon++;
				items.add(item);
				for (int i = 0; i < arrayJsonArray.length(); i++) {
					FriendsModel friendsModel = gson.fromJson(
							arrayJsonArray.getJSONObject(i).toString(),
							FriendsModel.class);
					friendsModel.setFriendsType(2);
					item = new Item(Item.ITEM, "");
					item.setFriendsModel(friendsModel);
					item.sectionPosition=sectionPosition;
					item.listPosition=listPositon++;
					items.add(item);
				}
				sectionPosition++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * 解析兑换礼品
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseConversion(String response) {
		HashMap<String, Object> hashMap= new HashMap<String, Object>();
		try {
			JSONObject bodyObject=new JSONObject(response);
			JSONObject dataObject=bodyObject.getJSONObject("data");
			// Reads "gamearray", not the "array" key the other list parsers use.
			JSONArray gameJsonArray=dataObject.getJSONArray("gamearray");
			Gson gson = new Gson();
			ArrayList<ConversionModel> conversionModels = gson.fromJson(gameJsonArray.toString(), 
					new TypeToken<ArrayList<ConversionModel>>(){}.getType());
			// Read after the list is bound. A missing "totlepage" still throws before either put,
			// so the map is returned empty.
			int totlepage=dataObject.getInt("totlepage");
			
			hashMap.put("conversionModels", conversionModels);
			hashMap.put("totlepage", totlepage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * 解析历史步数
	 * @param response
	 */
	public static ArrayList<HistoryStepModel> parseHistoryStep(String response) {
		// Stays empty if "data", "day" or "hours" is missing. Both arrays are fetched before any
		// database write, so a missing key leaves both tables untouched.
		ArrayList<HistoryStepModel> stepModels = new ArrayList<HistoryStepModel>();
		try {
			JSONObject bodyObject=new JSONObject(response);
			JSONObject dataObject=bodyObject.getJSONObject("data");
			JSONArray dayJsonArray=dataObject.getJSONArray("day");
			JSONArray hoursJsonArray = dataObject.getJSONArray("hours");
			Gson gson = new Gson();
			stepModels = gson.fromJson(dayJsonArray.toString(), 
					new TypeToken<ArrayList<HistoryStepModel>>(){}.getType());
			HistoryStepDB historyStepDB = new HistoryStepDB(BiCiApplication.application);
			// The day list is written before the hour array is bound, so an hour binding error
			// thrown by Gson would leave only the day table updated.
			historyStepDB.updateHistroyList(stepModels);
			
			ArrayList<HourStepModel> hourStepModels = gson.fromJson(hoursJsonArray.toString(), 
					new TypeToken<ArrayList<HourStepModel>>(){}.getType());
			HourStepDB hourStepDB = new HourStepDB(BiCiApplication.application);
			hourStepDB.updateHourStepList(hourStepModels);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the day list is returned. The hourly data is reachable only through HourStepDB.
		return stepModels;
	}

	/**
	 * 解析注册、登录接口
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseCode(String response) {
		HashMap<String, Object> hashMap =new HashMap<String, Object>();
		// Runs before the try and catches its own errors, so "userModel" is always present in the
		// map, possibly as null.
		UserModel userModel=JsonUtil.parseUser(response);
		hashMap.put("userModel", userModel);
		try {
			JSONObject dataJsonObject = new JSONObject(response).getJSONObject("data");
			// A missing "codename" becomes an empty string; a missing "data" leaves "codename" out.
			String cname=dataJsonObject.optString("codename");
			hashMap.put("codename",cname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * 解析config
	 * @param response
	 */
	public static void parseConfig(String response) {
		// Reads the settings at the root, not under "data". Missing keys are saved as the opt
		// defaults and overwrite earlier stored values. If the text is not valid JSON, nothing is
		// saved.
		try {
			JSONObject jsonObject=new JSONObject(response);
			
			int min_syn_steps=jsonObject.optInt("min_syn_steps");
			String share_url=jsonObject.optString("share_url");
			String share_content=jsonObject.optString("share_content");
			int min_syn_seconds=jsonObject.optInt("min_syn_seconds");
			PrefrenceUtil.put("min_syn_steps", min_syn_steps);
			PrefrenceUtil.put("share_url", share_url);
			PrefrenceUtil.put("share_content", share_content);
			PrefrenceUtil.put("min_syn_seconds", min_syn_seconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 解析消息列表
	 * 
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseMsgList(String response) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			JSONArray msgJsonArray = dataJsonObject.getJSONArray("array");
			// A missing "totlepage" becomes 0. "data" and "array" are required, and without them
			// the map is empty.
			int totlepage = dataJsonObject.optInt("totlepage");
			Gson gson = new Gson();
			ArrayList<MsgModel> msgModels = gson.fromJson(msgJsonArray.toString(),
					new TypeToken<ArrayList<MsgModel>>() {}.getType());
			hashMap.put("msgModels", msgModels);
			hashMap.put("totlepage", totlepage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	/**
	 * 对抗列表
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseBFListData(String response) {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			// Both arrays are required. If either is missing, the map is returned empty.
			JSONArray arraybfbcJsonArray = dataJsonObject
					.getJSONArray("arraybfbc");
			JSONArray arrayuserbfbcJsonArray = dataJsonObject
					.getJSONArray("arrayuserbfbc");
			int totlepage = dataJsonObject.optInt("totlepage");
			Gson gson = new Gson();
			ArrayList<BFGameModel> arraybfbcBfGameModels = gson.fromJson(
					arraybfbcJsonArray.toString(),
					new TypeToken<ArrayList<BFGameModel>>() {}.getType());

			ArrayList<BFGameModel> arrayuserbfbcBfGameModels = gson.fromJson(
					arrayuserbfbcJsonArray.toString(),
					new TypeToken<ArrayList<BFGameModel>>() {}.getType());
			// Entries from "arrayuserbfbc" are flagged as joined and kept first, with the other
			// entries appended after them. For example, 2 joined and 3 open entries give 5 items,
			// and only the first 2 have joining set.
			for (BFGameModel bfGameModel : arrayuserbfbcBfGameModels) {
				bfGameModel.setJoining(true);
			}
			arrayuserbfbcBfGameModels.addAll(arraybfbcBfGameModels);

			hashMap.put("bfGameModels", arrayuserbfbcBfGameModels);
			hashMap.put("totlepage", totlepage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * 对抗的详情界面
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseBFDetails(String response) {
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			// All three objects are required. Any one missing leaves the map empty, so callers get
			// either all three keys or none.
			JSONObject bfbcJsonObject = dataJsonObject.getJSONObject("bfbc");
			JSONObject ugroupJsonObject = dataJsonObject.getJSONObject("ugroup");
			JSONObject fgroupJsonObject = dataJsonObject.getJSONObject("fgroup");
			Gson gson = new Gson();
			
			BFGameModel gameModel = gson.fromJson(bfbcJsonObject.toString() , BFGameModel.class);
			GameTeamModel uGameTeamModel = gson.fromJson(ugroupJsonObject.toString() , GameTeamModel.class);
			GameTeamModel fGameTeamModel = gson.fromJson(fgroupJsonObject.toString() , GameTeamModel.class);
			
			hashMap.put("gameModel", gameModel);
			hashMap.put("uGameTeamModel", uGameTeamModel);
			hashMap.put("fGameTeamModel", fGameTeamModel);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	/**
	 * 对抗列表
	 * @param response
	 * @return
	 */
	public static HashMap<String, Object> parseNewBFListData(String response) {
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			// Uses the same "bfGameModels" key as parseBFListData, but reads a single "array" and
			// sets no joining flag.
			JSONArray arraybfbcJsonArray = dataJsonObject.getJSONArray("array");
			int totlepage = dataJsonObject.optInt("totlepage");
			
			Gson gson = new Gson();
			ArrayList<BFGameModel> arraybfbcBfGameModels = gson.fromJson(arraybfbcJsonArray.toString(),
					new TypeToken<ArrayList<BFGameModel>>() {}.getType());
			
			hashMap.put("bfGameModels", arraybfbcBfGameModels);
			hashMap.put("totlepage", totlepage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	public static NewMsgRemindModel parseGetMsgCount(String response) {
		// Stays null on failure. The whole "data" object is bound, so its field names must match
		// NewMsgRemindModel.
		NewMsgRemindModel newMsgRemindModel = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			Gson gson = new Gson();
			newMsgRemindModel = gson.fromJson(dataJsonObject.toString(), NewMsgRemindModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newMsgRemindModel;
	}

	/**
	 * 解析data下名为key的活动列表和总页数，失败时列表为空、总页数为0
	 */
	private static Map<String, Object> parseGameInfoPage(String response, String key) {
		Map<String, Object> map = new HashMap<String, Object>();
		ArrayList<GameInfo> gameInfos = new ArrayList<GameInfo>();
		int totlepage = 0;
		try {
			JSONObject dataJsonObject = new JSONObject(response).getJSONObject("data");
			// Read before the array is fetched. If only the array is missing, the map keeps this
			// page count next to an empty list.
			totlepage = dataJsonObject.optInt("totlepage");
			gameInfos = new Gson().fromJson(dataJsonObject.getJSONArray(key).toString(),
					new TypeToken<ArrayList<GameInfo>>() {}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both keys are always put, even after a failure, so callers never get a null list from
		// this helper.
		map.put(key, gameInfos);
		map.put("totlepage", totlepage);
		return map;
	}

	/**
	 * 同步步数后返回的我的活动："gameInfos"
	 */
	public static Map<String, Object> parseActivitysGameInfo(String response) {
		return parseGameInfoPage(response, "gameInfos");
	}

	/**
	 * 报名、切换、退出活动后返回的我的活动
	 */
	@SuppressWarnings("unchecked")
	public static List<GameInfo> parseMyGameInfo(String response) {
		// The cast holds because the helper always stores an ArrayList of GameInfo under the key
		// it was given, so the result is never null and is empty on failure.
		return (List<GameInfo>) parseGameInfoPage(response, "gameInfos").get("gameInfos");
	}

	/**
	 * 参加过的、已完成的活动："gameInfos"、"totlepage"
	 */
	public static Map<String, Object> parseMyGameData(String response) {
		return parseGameInfoPage(response, "gameInfos");
	}

	/**
	 * 所有活动："games"、"totlepage"
	 */
	public static Map<String, Object> parseAllGameData(String response) {
		return parseGameInfoPage(response, "games");
	}

	/**
	 * 单个活动："gameInfo"、"group_name"、"group_pwd"，失败时为空map
	 */
	public static Map<String, Object> parseSingleGame(String response) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject dataJsonObject = new JSONObject(response).getJSONObject("data");
			// "gameInfo" is required. The two group fields use optString, so their absence does
			// not fail the parse.
			JSONObject gameJsonObject = dataJsonObject.getJSONObject("gameInfo");
			map.put("gameInfo", new Gson().fromJson(gameJsonObject.toString(), GameInfo.class));
			map.put("group_name", dataJsonObject.optString("group_name"));
			map.put("group_pwd", dataJsonObject.optString("group_pwd"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 活动的参加者或队伍：data下的gameUserModels和totlePage
	 */
	public static GameUserDataModel parseMyFriendData(String response) {
		// Returned as an empty model on failure. On success, the whole "data" object is bound, so
		// GameUserDataModel's fields must match its keys.
		GameUserDataModel gameUserDataModel = new GameUserDataModel();
		try {
			JSONObject dataJsonObject = new JSONObject(response).getJSONObject("data");
			gameUserDataModel = new Gson().fromJson(dataJsonObject.toString(), GameUserDataModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameUserDataModel;
	}
}
