/*
 * Carries the state of one courseware window: window id, z-order and sync mode, plus one detail
 * payload whose shape is chosen by cw_cmd_type (board, main courseware, PPT, PDF/Word,
 * audio/video, H5 or prepared courseware). encodeTo writes the four header fields, then serializes
 * only the detail field that matches the command type under the key "detail". onRawJson reads that
 * key back into the matching detail class. The nested classes are the payload shapes. DetailBoard,
 * a single board object, is pooled and serializes a different set of fields for each object_type.
 */
package com.common.entity.protomsg;

import android.graphics.Bitmap;

import com.base.utils.JsonParser;
import com.base.utils.ObjectPool;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.writingpen.DrawTarget;
import com.jalnelia.aclass.writingpen.WritingPenEvent;

import java.util.List;

public class CwPageStateMsg extends ProtoMsgBase {
    public static final String LOG_TAG = "CwPageStateMsg";
    /**
     * Selects which detail field is serialized and parsed: 1 board, 2 main courseware, 3 PPT, 4
     * PDF/Word, 5 audio/video, 6 H5, 7 prepared courseware. Any other value carries no detail.
     */
    public int cw_cmd_type;
    public int cw_id;
    public int cw_zorder;
    /**
     * Only 0 counts as synchronized, as isSync reports; for example 1 gives false.
     */
    public int cw_sync_type;
    /**
     * Only the field that matches cw_cmd_type is read by encodeTo or assigned by onRawJson; the
     * other detail fields are left as they are.
     */
    public DetailBoard detailBoard;
    public DetailMainBoard detailMainBoard;
    public DetailPPT detailPPT;
    public DetailPdfWord detailPdfWord;
    public DetailAudioVideo detailAudioVideo;
    public DetailH5 detailH5;
    public DetailResourceCourseware detailResourceCourseware;

    @Override
    protected void encodeTo(JsonObject json) {
        // These header fields are written for every command type, even when no detail follows.
        json.addProperty("cw_cmd_type", cw_cmd_type);
        json.addProperty("cw_id", cw_id);
        json.addProperty("cw_zorder", cw_zorder);
        json.addProperty("cw_sync_type", cw_sync_type);
        // The detail that matches cw_cmd_type is dereferenced directly, so it must be assigned
        // before encoding; for example, cw_cmd_type 3 needs detailPPT set. Board details go
        // through getJsonObject and the rest through parseJsonElement.
        switch (cw_cmd_type) {
            case 1://画板
                json.add("detail", detailBoard.getJsonObject());
                break;
            case 2://主课件
                json.add("detail", detailMainBoard.parseJsonElement());
                break;
            case 3://PPT
                json.add("detail", detailPPT.parseJsonElement());
                break;
            case 4://Pdf\word
                json.add("detail", detailPdfWord.parseJsonElement());
                break;
            case 5://音视频
                json.add("detail", detailAudioVideo.parseJsonElement());
                break;
            case 6://H5
                json.add("detail", detailH5.parseJsonElement());
                break;
            case 7://备课的课件
                json.add("detail", detailResourceCourseware.parseJsonElement());
                break;
            // An unknown command type produces a message with the header fields and no "detail"
            // key.
            default:
                break;
        }
    }
	
	/**
	 * ProtoMsgCodec.decodeFrom calls this only after JsonParser.fromJson has built the instance
	 * from the same data object, so cw_cmd_type is already set when the switch below picks which
	 * detail to parse.
	 */
	@Override
    protected void onRawJson(JsonObject json) {
		JsonObject detailJsonObject;
		// A missing "detail" key is replaced by an empty object, so the parse below always
		// receives an object. A "detail" that is present but is not an object makes
		// getAsJsonObject throw.
		if (json.get("detail") != null)
			detailJsonObject = json.get("detail").getAsJsonObject();
		else
			detailJsonObject = new JsonObject();
        switch (cw_cmd_type) {
            case 1://画板
                detailBoard = JsonParser.fromJson(detailJsonObject, DetailBoard.class);
                break;
            case 2://主课件
                detailMainBoard = JsonParser.fromJson(detailJsonObject, DetailMainBoard.class);
                break;
            case 3://PPT
                detailPPT = JsonParser.fromJson(detailJsonObject, DetailPPT.class);
                break;
            case 4://Pdf\word
                detailPdfWord = JsonParser.fromJson(detailJsonObject, DetailPdfWord.class);
                break;
            case 5://音视频
                detailAudioVideo = JsonParser.fromJson(detailJsonObject, DetailAudioVideo.class);
                break;
            case 6://H5
                break;
            case 7://备课的课件
                detailResourceCourseware = JsonParser.fromJson(detailJsonObject, DetailResourceCourseware.class);
                break;
            default:
                // An unknown type is logged and otherwise ignored, and no detail field is
                // assigned.
                AppConfig.getLogSink().error(LOG_TAG, "onRawJson: unknown cmd type: " + cw_cmd_type);
                break;
        }
	}

    @Override
	public int getMsgType() {
        return 5;
    }

    public boolean isSync() {
        return cw_sync_type == 0;
    }
    

    @Override
	public String toString() {
		return "CwPageStateMsg{" +
				"cw_cmd_type=" + cw_cmd_type +
				", cw_id=" + cw_id +
                ", cw_zorder=" + cw_zorder +
                ", cw_sync_type=" + cw_sync_type +
				", detailBoard=" + detailBoard +
				", detailMainBoard=" + detailMainBoard +
				", detailPPT=" + detailPPT +
				", detailPdfWord=" + detailPdfWord +
				", detailAudioVideo=" + detailAudioVideo +
				", detailH5=" + detailH5 +
				", detailResourceCourseware=" + detailResourceCourseware +
				'}';
	}

	//cw_cmd_type为7时的课件详情
	public static class DetailResourceCourseware {
	    public String data;
	
	    public JsonElement parseJsonElement() {
	        JsonObject detailObject = new JsonObject();
	    	
	        return detailObject;
	    }
	}

    public static class DetailH5 {
        public int curr_page, total_page;
        public int flag;

        public JsonElement parseJsonElement() {
            JsonObject detailObject = new JsonObject();
            return detailObject;
        }
    }

    public static class DetailAudioVideo {
        public int pos;
        public int flag;

        /**
         * Each state is a distinct bit, so several can be OR-ed into flag; for example Play | Seek
         * gives 0x009.
         */
        public static final int meidaState_None = 0x000;
        public static final int meidaState_Play = 0x001;
        public static final int meidaState_Pause = 0x002;
        public static final int meidaState_Stop = 0x004;
        public static final int meidaState_Seek = 0x008;
        public static final int meidaState_Repeat = 0x010;

        public boolean necessary;

        /**
         * Writes all three fields under keys equal to the field names, whatever their values.
         */
        public JsonElement parseJsonElement() {
            JsonObject detailObject = new JsonObject();
            detailObject.addProperty("pos", pos);
            detailObject.addProperty("flag", flag);
            detailObject.addProperty("necessary", necessary);
            return detailObject;
        }
    }

    public static class DetailPdfWord {
        public int page;
        public int offset;

        public JsonElement parseJsonElement() {
            JsonObject detailObject = new JsonObject();
            detailObject.addProperty("page", page);
            detailObject.addProperty("offset", offset);
            return detailObject;
        }
    }

    public static class DetailPPT {
        public int flag;
        public int slide;
        public int step;

        public JsonElement parseJsonElement() {
            JsonObject detailObject = new JsonObject();
            detailObject.addProperty("flag", flag);
            detailObject.addProperty("slide", slide);
            detailObject.addProperty("step", step);
            return detailObject;
        }

        @Override
        public String toString() {
            return "DetailPPT{" +
                    "flag=" + flag +
                    ", slide=" + slide +
                    ", step=" + step +
                    '}';
        }
    }

    public static class DetailMainBoard {
        public int pos;

        public JsonElement parseJsonElement() {
            JsonObject detailObject = new JsonObject();
            detailObject.addProperty("pos", pos);
            return detailObject;
        }
    }

    /**
     * A point of a geometric shape, written with its fields p, x and y under their own names.
     * DetailBoard uses it for point1 and point2.
     */
    public static class GeoPoint {
        public int p;
        public int x;
        public int y;

        public JsonElement parseJsonElement() {
            JsonObject obj = new JsonObject();
            obj.addProperty("p", p);
            obj.addProperty("x", x);
            obj.addProperty("y", y);
            return obj;
        }
    }

    /**
     * 画笔类型
     */
    public static class GeoType {
        public static final int GEO_TYPE_LINE = 1; //线条
        public static final int GEO_TYPE_LINE_ARROW = 2; //有箭头线条
        public static final int GEO_TYPE_OVAL = 3; //椭圆
        public static final int GEO_TYPE_RECT = 4; //矩形
        public static final int GEO_TYPE_TRIANGLE = 5; //三角形
        public static final int GEO_TYPE_DIAMOND = 6; //钻石型

        public static final int GEO_TYPE_POLYGON = 51; //多边形
        public static final int GEO_TYPE_POLYLINE = 52; //折线
    }

    /**
     * One object on a drawing board. Its object_type decides which fields getJsonObject writes,
     * and getWidth and getDashWidth turn the stored width level into stroke sizes.
     */
    public static class DetailBoard {
        /**
         * These are the values of object_type. getJsonObject has its own branch for 0 to 3 and one
         * branch shared by 5, 6 and 7. Types 4 and 111 get only the common header fields.
         */
        public static final int ObjectType_TAG = 0;
        public static final int ObjectType_Text = 1;
        public static final int ObjectType_Image = 2;
        public static final int ObjectType_Geo = 3;
        public static final int ObjectType_Geo_Other = 4;
        public static final int ObjectType_AUDIO = 5;
        public static final int ObjectType_VIDEO = 6;
        public static final int ObjectType_VIDEO_PLAYER = 7;
        public static final int ObjectType_GRAPH = 111;

        /**
         * A shared pool of board objects. The first lambda creates a fresh instance. The second
         * calls reset on the instance it receives and returns null, so that instance is cleared of
         * earlier values.
         */
        public static final ObjectPool<DetailBoard> POOLS = new ObjectPool<>(() -> new DetailBoard(),
                v -> {
                    v.reset();
                    return null;
                });

        /**
         * Private, so code outside this class cannot call new DetailBoard() and gets instances
         * through POOLS.
         */
        private DetailBoard() {
        }

        /**
         * Placed above bit 24 by getKey, which separates these keys from the plain object_id.
         */
        public static final int kBoardObject = 100;

        public int creator_id;
        public int object_id;
        public int object_type;
        /**
         * Defaults to -1, and reset restores -1 rather than 0 so a reused instance matches a new
         * one.
         */
        public int z = -1;

        //tag (0)
        public int base;
        public int limit;

        //文本
        public int color;
        public String value;
        public int font_size;

        //位置
        public int page;
        public int pos_x;
        public int pos_y;
        /**
         * getWidth and getDashWidth read this as a level, mapping 1 to 4 onto stroke sizes. Image
         * and media objects serialize the raw value.
         */
        public int width;
        public int height;

        //图片
        public String path;
        public int angle;

        //几何图形
        public int type;
        public int style;
        public GeoPoint point1;
        public GeoPoint point2;
        /**
         * Never written by getJsonObject; only point1 and point2 are serialized for Geo objects.
         */
        public List<GeoPoint> points;

        /**
         * Checked by isSyncPos (1) and isSyncPlay (2), and written for audio and video objects.
         */
        public int key;
        public boolean isDrag;

        //音视频
        public String name;
        public String url;

        public int pos;
        public int time;
        public boolean play;
        public boolean max;
        public String icon;
        public boolean deleted;
        /**
         * Not serialized by getJsonObject, like penEvents and touchRect below.
         */
        public Bitmap image;
        public int mid;
        public List<WritingPenEvent> penEvents;
        public DrawTarget touchRect;
        
        
		/**
		 * Clears every field back to its default so a reused instance carries no previous values.
		 */
		public void reset() {
			// Every field of the class is cleared here. A field added later but not cleared would
			// carry its value into the next user of a pooled instance.
			base = 0;
	        limit = 0;
	        object_type = 0;

	        page = 0;
	        creator_id = 0;
	        object_id = 0;
	        pos_x = 0;
	        pos_y = 0;
	        z = -1;
	        color = 0;
	        value = null;
	        font_size = 0;
	        width = 0;
	        height = 0;
	        path = null;
	        angle = 0;

	        type = 0;
	        style = 0;
	        points = null;
	        point1 = null;
	        point2 = null;
	        isDrag = false;

			name = null;
	        url = null;

	        key = 0;
	        pos = 0;
	        time = 0;
	        play = false;
	        max = false;
	        icon = null;
	        deleted = false;
	        image = null;
	        mid = 0;
	        penEvents = null;
	        touchRect = null;
		}

		/**
		 * Derives the dash length from the stroke size. Width 1 gives 2*5=10, width 2 gives
		 * 4*3=12, width 3 gives 8*2=16 and width 4 gives 14*2=28. Any other level falls back to
		 * 2*2=4.
		 */
		public int getDashWidth() {
            if (width == 1) {
                return getWidth() * 5;
            } else if (width == 2) {
                return getWidth() * 3;
            }
            return getWidth() * 2;
        }

        /**
         * Always writes creator_id, object_id, object_type and z, then only the fields of the
         * branch that matches object_type. Gson writes a null value, path, name or url as JSON
         * null.
         */
        public JsonObject getJsonObject() {
            JsonObject resObject = new JsonObject();
            resObject.addProperty("creator_id", creator_id);
            resObject.addProperty("object_id", object_id);
            resObject.addProperty("object_type", object_type);
            resObject.addProperty("z", z);
            if (object_type == ObjectType_TAG) {
                resObject.addProperty("base", base);
                resObject.addProperty("limit", limit);
            } else if (object_type == ObjectType_Text) {
                resObject.addProperty("color", color);
                resObject.addProperty("value", value);
                resObject.addProperty("font_size", font_size);
                resObject.addProperty("page", page);
                resObject.addProperty("pos_x", pos_x);
                resObject.addProperty("pos_y", pos_y);
            } else if (object_type == ObjectType_Image) {
                resObject.addProperty("page", page);
                resObject.addProperty("pos_x", pos_x);
                resObject.addProperty("pos_y", pos_y);
                resObject.addProperty("width", width);
                resObject.addProperty("height", height);
                resObject.addProperty("path", path);
                resObject.addProperty("angle", angle);
            } else if (object_type == ObjectType_Geo) {
                resObject.addProperty("page", page);
                resObject.addProperty("color", color);
                resObject.addProperty("type", type);
                resObject.addProperty("width", width);
                resObject.addProperty("style", style);
                // point1 and point2 are left out when they are null rather than written as JSON
                // null.
                if (point1 != null)
                    resObject.add("point1", point1.parseJsonElement());
                if (point2 != null)
                    resObject.add("point2", point2.parseJsonElement());
            } else if (object_type == ObjectType_AUDIO || object_type == ObjectType_VIDEO_PLAYER || object_type == ObjectType_VIDEO) {
                resObject.addProperty("page", page);
                resObject.addProperty("pos_x", pos_x);
                resObject.addProperty("pos_y", pos_y);
                resObject.addProperty("width", width);
                resObject.addProperty("height", height);
                resObject.addProperty("name", name);
                resObject.addProperty("url", url);
                resObject.addProperty("pos", pos);
                resObject.addProperty("play", play);
                resObject.addProperty("time", time);
                resObject.addProperty("key", key);
                resObject.addProperty("max", max);
                resObject.addProperty("mid", mid);
            }
            return resObject;
        }

        public int objectId() {
            return object_id;
        }

        public int getKey() {
            // Packs kBoardObject into bit 24 and above and object_id into the low bits. For
            // example, object_id 5 gives (100 << 24) | 5 = 1677721605. object_id stays separate
            // from the high part only while it is below 2^24.
            return kBoardObject << 24 | object_id;
        }

        /**
         * Maps width levels 1, 2, 3 and 4 to 2, 4, 8 and 14; any other value, including 0, gives
         * 2.
         */
        public int getWidth() {
            if (width == 1) {
                return 2;
            } else if (width == 2) {
                return 4;
            } else if (width == 3) {
                return 8;
            } else if (width == 4) {
                return 14;
            }
            return 2;
        }

        /**
         * True only when key is 2. isSyncPos checks for 1, so any other key satisfies neither
         * check.
         */
        public boolean isSyncPlay() {
            return key == 2;
        }

        public boolean isSyncPos() {
            return key == 1;
        }

    }
}
