/*
 * Parses a car model's comma-separated part string into ModelPart objects, where each entry is
 * id#type#layer#components#colorFlag. From those parts it derives thumbnail URLs, loader paths,
 * zip download URLs and hashed zip file names, and stores them back on the NewCarModel as
 * index-aligned lists. NewCarModelTranslate is the core step, and resetNewCarModel and
 * getUrlsCount push an edited part list back through it by rebuilding the part string. The other
 * helpers recompute paths, color flags, layers or id strings from an existing part list, and
 * convert colors between a "hue#sat#light" string and float triples.
 */
package com.android.superdrive.translate.dto;

import android.text.TextUtils;

import com.android.superdrive.dtos.FileDto;
import com.android.superdrive.dtos.ModelPart;
import com.android.superdrive.dtos.NewCarModel;
import com.android.superdrive.dtos.NewOutSuiteDto;
import com.android.superdrive.dtos.NewTypeBrandPartDto;
import com.ta.common.TAStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新的解析工具
 */
public class NewTranslateUtils {

    /**
     * Appends four base entries (body, inside, mask, shadow), all of which carry the car id as
     * their part id. It then parses every entry, sorts the parts by layer, and fills the four
     * split lists and the four URL lists. Each pass of the loop adds the same number of entries to
     * cars_parts_url, order_urls, zip_urls and order_uri_names, so index k of each list refers to
     * the same download, and loadCount equals that count.
     */
    public static NewCarModel NewCarModelTranslate(NewCarModel carModel) {
        List<ModelPart> modelParts = new ArrayList<ModelPart>();
        List<List<ModelPart>> splitLists = new ArrayList<List<ModelPart>>(4);
        List<ModelPart> mParts1 = new ArrayList<ModelPart>();
        List<ModelPart> mParts2 = new ArrayList<ModelPart>();
        List<ModelPart> mParts3 = new ArrayList<ModelPart>();
        List<ModelPart> mParts4 = new ArrayList<ModelPart>();
        splitLists.add(mParts1);
        splitLists.add(mParts2);
        splitLists.add(mParts3);
        splitLists.add(mParts4);
        List<String> cars_parts_url = new ArrayList<String>();// 组件缩略图路径
        List<String> order_urls = new ArrayList<String>();// 加载组件的uri
        List<String> order_uri_names = new ArrayList<String>();// zip路径的哈希文件名
        List<String> zip_urls = new ArrayList<String>();// zip的下载路径
        // The fields are id, type, layer, components and color flag; the body gets layer 5 and
        // color flag 1, and all four use components "0".
        String carIDTranlate = String.format("%1$s#%2$s#%3$s#%4$s#%5$s", carModel.getCarid(), "body", "5", "0", "1");
        String contourTranlate = String.format("%1$s#%2$s#%3$s#%4$s#%5$s", carModel.getCarid(), "inside", "4", "0", "0");
        String groundTranlate = String.format("%1$s#%2$s#%3$s#%4$s#%5$s", carModel.getCarid(), "mask", "2", "0", "0");
        String wheelTranlate = String.format("%1$s#%2$s#%3$s#%4$s#%5$s", carModel.getCarid(), "shadow", "1", "0", "0");
        // carModel.getParts() is put in front as it is; an empty part string leaves a leading
        // empty entry, which translateMP drops.
        String[] AllParts = String.format(carModel.getParts() + ",%1$s,%2$s,%3$s,%4$s", carIDTranlate, contourTranlate,
                        groundTranlate, wheelTranlate).split(",");
        // translateMP returns null for an empty entry or one without '#', and that entry is
        // skipped.
        for (String parts : AllParts) {
            ModelPart modelPart = translateMP(parts);
            if (modelPart != null) {
                modelParts.add(modelPart);
            }
        }
        // Collections.sort is stable, so parts sharing a layer keep their input order.
        Comparator comp = new SortComparator();
        Collections.sort(modelParts, comp);
        // 新的分层
        int split = (modelParts.size() - 3) / 2;
        for (int i = 0; i < modelParts.size(); i++) {
            ModelPart modelPart = modelParts.get(i);
            if (i == 1) {
                mParts1.add(modelPart);
            } else if (i == 0 || i == 2) {
                mParts2.add(modelPart);
            } else if (i >= 3 && i < split + 3) {
                mParts3.add(modelPart);
            } else {
                mParts4.add(modelPart);
            }
            // All four base entries take this branch, which gives paths without a part-id level.
            if (carModel.getCarid().equals(modelPart.getPartsId())) {
                cars_parts_url.add(String.format("http://resource.example/Model/%1$s/exterior/%2$s/3.png",
                                carModel.getCarid(), modelPart.getPartsType()));
                order_urls.add(String.format("Model/%1$s/exterior/%2$s/", carModel.getCarid(),
                                modelPart.getPartsType()));
                zip_urls.add(String.format("http://resource.example/Model/%1$s/exterior/%2$s/%3$s_%4$s.zip",
                                carModel.getCarid(), modelPart.getPartsType(), modelPart.getPartsType(),
                                carModel.getCarid()));
                // The disk file name is the hash key of the zip URL just added, so it changes
                // whenever that URL changes.
                order_uri_names.add(TAStringUtils.hashKeyForDisk(zip_urls.get(zip_urls.size() - 1)) + ".zip");

            } else if (modelPart.getPartsComponents().equals("0")) {
                if (!modelPart.getPartsId().equals("0")) {
                    cars_parts_url.add(String.format("http://resource.example/Model/%1$s/exterior/%2$s/%3$s/3.png",
                                    carModel.getCarid(),
                                    modelPart.getPartsType(),
                                    modelPart.getPartsId()));
                    order_urls.add(String.format("Model/%1$s/exterior/%2$s/%3$s/", carModel.getCarid(),
                                    modelPart.getPartsType(), modelPart.getPartsId()));
                    zip_urls.add(String.format("http://resource.example/Model/%1$s/exterior/%2$s/%3$s/%4$s.zip",
                                    carModel.getCarid(),
                                    modelPart.getPartsType(),
                                    modelPart.getPartsId(),
                                    modelPart.getPartsId()));
                    order_uri_names.add(TAStringUtils.hashKeyForDisk(zip_urls.get(zip_urls.size() - 1)) + ".zip");
                }
            } else {
                if (!modelPart.getPartsId().equals("0")) {
                    cars_parts_url.add(String.format("http://resource.example/Model/%1$s/exterior/%2$s/%3$s/3.png",
                                    carModel.getCarid(),
                                    modelPart.getPartsType(),
                                    modelPart.getPartsId()));
                    order_urls.add(String.format("Model/%1$s/exterior/%2$s/%3$s/", carModel.getCarid(),
                                    modelPart.getPartsType(), modelPart.getPartsId()));
                    zip_urls.add(String.format("http://resource.example/Model/%1$s/exterior/%2$s/%3$s/%4$s.zip",
                                    carModel.getCarid(),
                                    modelPart.getPartsType(),
                                    modelPart.getPartsId(),
                                    modelPart.getPartsId()));
                    order_uri_names.add(TAStringUtils.hashKeyForDisk(zip_urls.get(zip_urls.size() - 1)) + ".zip");
                }
                cars_parts_url.add(String.format("http://resource.example/Model/%1$s/parts/%2$s/%3$s/3.png",
                                carModel.getCarid(),
                                modelPart.getPartsType(),
                                modelPart.getPartsComponents()));
                order_urls.add(String.format("Model/%1$s/parts/%2$s/%3$s/", carModel.getCarid(),
                                modelPart.getPartsType(), modelPart.getPartsComponents()));
                zip_urls.add(String.format("http://resource.example/Model/%1$s/parts/%2$s/%3$s/%4$s.zip", carModel
                                                .getCarid(), modelPart.getPartsType(), modelPart.getPartsComponents(),
                                modelPart.getPartsComponents()));
                order_uri_names.add(TAStringUtils.hashKeyForDisk(zip_urls.get(zip_urls.size() - 1)) + ".zip");
            }
        }
        // The model is changed in place and also returned.
        carModel.setModelParts(modelParts);
        carModel.setCars_parts_url(cars_parts_url);
        carModel.setOrder_urls(order_urls);
        carModel.setOrder_uri_names(order_uri_names);
        carModel.setZip_urls(zip_urls);
        carModel.setLoadCount(zip_urls.size());
        carModel.setSplitLists(splitLists);
        return carModel;
    }

    /**
     * Copies id, brand, name, part string and trims into a new NewCarModel, runs the translation
     * on it, and attaches it to the same outSuiteDto.
     */
    public static NewOutSuiteDto NewCarModelTranslate(NewOutSuiteDto outSuiteDto) {
        NewCarModel carModel = new NewCarModel();
        carModel.setCarid(outSuiteDto.getCarid());
        carModel.setBrandid(outSuiteDto.getBrandid());
        carModel.setName(outSuiteDto.getCar_name());
        carModel.setParts(outSuiteDto.getMallOnlyIDS());
        carModel.setTrims(outSuiteDto.getNeishi_info());
        // The return value is not needed because the overload changes carModel in place.
        NewCarModelTranslate(carModel);
        outSuiteDto.setNewCarModel(carModel);

        return outSuiteDto;
    }

    /**
     * Splits the part string without adding base entries, sorting or building URLs; entries that
     * translateMP rejects are kept as null, so list positions match the comma-separated entries.
     */
    public static NewTypeBrandPartDto NewCarModelTranslate(NewTypeBrandPartDto newTypeBrandDto) {
        String[] AllParts = newTypeBrandDto.getParts().split(",");
        List<ModelPart> modelParts = new ArrayList<ModelPart>();
        for (String parts : AllParts) {
            ModelPart modelPart = translateMP(parts);
            modelParts.add(modelPart);
        }
        newTypeBrandDto.setModelParts(modelParts);
        return newTypeBrandDto;
    }

    /**
     * 返回指定类型零件的id，找不到时返回类型本身
     */
    public static String getPartsId(NewCarModel newCarModel, String partsType) {
        // Starts as the type itself, which is what the caller gets back when no part of that type
        // exists.
        String partsid = partsType;
        for (ModelPart modelPart : newCarModel.getModelParts()) {
            if (modelPart.getPartsType().equals(partsType)) {
                partsid = modelPart.getPartsId();
                break;
            }
        }
        return partsid;
    }

    /**
     * Returns the zip files a chosen part needs, at most two. It then puts the part in place of
     * the first part of the same type and rebuilds the model, so its URL lists reflect the change.
     * If no part has that type, the list is unchanged but the model is still rebuilt.
     */
    public static List<FileDto> getUrlsCount(NewCarModel newCarModel, ModelPart modelPart) {
        List<FileDto> FList = new ArrayList<FileDto>();
        if (!modelPart.getPartsId().equals("0")) {
            FileDto fileDto1 = new FileDto();
            fileDto1.url = String.format("http://resource.example/Model/%1$s/exterior/%2$s/%3$s/%4$s.zip",
                            newCarModel.getCarid(),
                            modelPart.getPartsType(),
                            modelPart.getPartsId(),
                            modelPart.getPartsId());
            FList.add(fileDto1);
        }
        if (!modelPart.getPartsComponents().equals("0")) {
            FileDto fileDto2 = new FileDto();
            fileDto2.url = String.format("http://resource.example/Model/%1$s/parts/%2$s/%3$s/%4$s.zip",
                            newCarModel.getCarid(),
                            modelPart.getPartsType(),
                            modelPart.getPartsComponents(),
                            modelPart.getPartsComponents());
            FList.add(fileDto2);
        }
        for (int i = 0; i < newCarModel.getModelParts().size(); i++) {
            if (newCarModel.getModelParts().get(i).getPartsType().equals(modelPart.getPartsType())) {
                newCarModel.getModelParts().set(i, modelPart);
                break;
            }
        }
        resetNewCarModel(newCarModel);
        return FList;
    }

    /**
     * Rebuilds the part string from the current parts and runs the full translation again, which
     * replaces every derived list.
     */
    public static NewCarModel resetNewCarModel(NewCarModel newCarModel) {
        String parts = "";
        for (int i = 0; i < newCarModel.getModelParts().size(); i++) {
            // Parts carrying the car id are the four base entries, which NewCarModelTranslate
            // appends again; keeping them here would duplicate them.
            if (newCarModel.getModelParts().get(i).getPartsId().equals(newCarModel.getCarid())) {
                continue;
            }
            if (i != newCarModel.getModelParts().size() - 1) {
                parts += newCarModel.getModelParts().get(i).toString() + ",";
            } else {
                parts += newCarModel.getModelParts().get(i).toString();
            }
        }
        // If the last part was skipped, the part before it left a trailing comma, which is cut
        // here; for example, "a,b," becomes "a,b".
        if (parts.contains(",")) {
            if (parts.lastIndexOf(",") == parts.length() - 1) {
                parts = parts.substring(0, parts.lastIndexOf(","));
            }
        }
        // The string is read back by translateMP, so each part's toString must give the '#' form
        // it parses.
        newCarModel.setParts(parts);
        newCarModel = NewCarModelTranslate(newCarModel);
        return newCarModel;
    }

    /**
     * Gives the loader paths for a single non-body part in the same order NewCarModelTranslate
     * adds them: exterior piece first, then components.
     */
    public static List<String> getLocalUri(NewCarModel carModel, ModelPart mParts) {
        List<String> localUri = new ArrayList<String>();
        if (mParts.getPartsComponents().equals("0")) {
            if (!mParts.getPartsId().equals("0")) {
                localUri.add(String.format("Model/%1$s/exterior/%2$s/%3$s/", carModel.getCarid(),
                                mParts.getPartsType(),
                                mParts.getPartsId()));
            }

        } else {
            if (!mParts.getPartsId().equals("0")) {
                localUri.add(String.format("Model/%1$s/exterior/%2$s/%3$s/", carModel.getCarid(),
                                mParts.getPartsType(),
                                mParts.getPartsId()));
            }
            localUri.add(String.format("Model/%1$s/parts/%2$s/%3$s/", carModel.getCarid(),
                            mParts.getPartsType(),
                            mParts.getPartsComponents()));
        }
        return localUri;
    }

    // 输入车模和零件获得uri列表
    public static List<String> getPartsUris(NewCarModel carModel, List<ModelPart> modelParts) {
        List<String> order_urls = new ArrayList<String>();// 加载组件的uri
        for (ModelPart modelPart : modelParts) {
            if (carModel.getCarid().equals(modelPart.getPartsId())) {
                order_urls.add(String.format("Model/%1$s/exterior/%2$s/", carModel.getCarid(),
                                modelPart.getPartsType()));
            } else if (modelPart.getPartsComponents().equals("0")) {
                if (!modelPart.getPartsId().equals("0")) {
                    order_urls.add(String.format("Model/%1$s/exterior/%2$s/%3$s/", carModel.getCarid(),
                                    modelPart.getPartsType(), modelPart.getPartsId()));
                }
            } else {
                if (!modelPart.getPartsId().equals("0")) {
                    order_urls.add(String.format("Model/%1$s/exterior/%2$s/%3$s/", carModel.getCarid(),
                                    modelPart.getPartsType(), modelPart.getPartsId()));
                }
                order_urls.add(String.format("Model/%1$s/parts/%2$s/%3$s/", carModel.getCarid(),
                                modelPart.getPartsType(), modelPart.getPartsComponents()));
            }
        }
        return order_urls;
    }

    // 输入零件获得对应零件的开关颜色
    public static List<String> getColorUri(List<ModelPart> modelParts) {
        List<String> partsColor = new ArrayList<String>();
        for (ModelPart modelPart : modelParts) {
            if (!modelPart.getPartsId().equals("0")) {
                partsColor.add(modelPart.getPartsColorEnable());
            }
            if (!modelPart.getPartsComponents().equals("0")) {
                partsColor.add("0");
            }
        }
        return partsColor;
    }

    // 输入车模对象，获得所有零件的自定义拼装标记
    public static List<String> getSpringUri(NewCarModel model) {
        // Yields one flag per loader path of the model: "0" at positions 0 and 2 and "1"
        // elsewhere; an empty order_urls gives an empty list.
        List<String> springUri = new ArrayList<String>(model.getOrder_urls().size());
        for (int i = 0; i < model.getOrder_urls().size(); i++) {
            if (i == 0 || i == 2) {
                springUri.add("0");
                continue;
            }
            springUri.add("1");
        }
        return springUri;
    }

    // 获得一个modelPart所在的layer层级
    public static int getLayer(NewCarModel carModel, ModelPart modelPart) {
        // Matches by type only and returns the index of the first split list that holds that type.
        for (int i = 0; i < carModel.getSplitLists().size(); i++) {
            for (int j = 0; j < carModel.getSplitLists().get(i).size(); j++) {
                if (modelPart.getPartsType().equals(carModel.getSplitLists().get(i).get(j).getPartsType())) {
                    return i;
                }
            }
        }
        // A type found in no list also yields 0, the same result as a part in the first list.
        return 0;
    }

    /**
     * Entries must hold at least five '#'-separated fields, in the order id, type, layer,
     * components, color flag; any extra fields are ignored.
     */
    public static ModelPart translateMP(String modelPart) {
        ModelPart mPart = null;
        if (TextUtils.isEmpty(modelPart))
            return null;
        if (!modelPart.contains("#"))
            return null;
        String[] part = modelPart.split("#");
        mPart = new ModelPart();
        mPart.setPartsId(part[0]);
        mPart.setPartsType(part[1]);
        mPart.setPartsLayer(part[2]);
        mPart.setPartsComponents(part[3]);
        mPart.setPartsColorEnable(part[4]);
        return mPart;
    }

    // 判断车模中是否有同类型的零件
    public static boolean IsPartEnable(NewCarModel carModel, ModelPart modelPart) {
        // True when the model already has any part of the same type, whatever its id.
        for (int i = 0; i < carModel.getModelParts().size(); i++) {
            if (carModel.getModelParts().get(i).getPartsType().equals(modelPart.getPartsType())) {
                return true;
            }
        }
        return false;
    }

    // 获得零件应该显示的内饰图片url
    public static String getInsitePartsUrl(String carid, ModelPart modelPart) {
        // Uses the part id for both the folder and the file name; for example, type T and id 12
        // give trim/T/12/12.jpg.
        return String.format("http://resource.example/Model/%1$s/trim/%2$s/%3$s/%4$s.jpg",
                        carid,
                        modelPart.getPartsType(),
                        modelPart.getPartsId(),
                        modelPart.getPartsId());
    }

    /**
     * Replaces every entry of the same type, not just the first, and changes the given list in
     * place.
     */
    public static List<ModelPart> replaceMp(List<ModelPart> modelParts, ModelPart modelPart) {
        for (int i = 0; i < modelParts.size(); i++) {
            if (modelParts.get(i).getPartsType().equals(modelPart.getPartsType())) {
                modelParts.set(i, modelPart);
            }
        }
        return modelParts;
    }

    /**
     * Joins the parts' toString forms with commas into the trims string; an empty list gives "".
     */
    public static NewCarModel insite2CarModel(NewCarModel carModel, List<ModelPart> modelParts) {
        String insites = "";
        for (int i = 0; i < modelParts.size(); i++) {
            if (i != modelParts.size() - 1) {
                insites += modelParts.get(i).toString() + ",";
            } else {
                insites += modelParts.get(i).toString();
            }
        }
        carModel.setTrims(insites);
        return carModel;
    }

    /**
     * Expects "hue#sat#light" and divides sat and light by 100, so "41#20#38" gives {41, 0.2,
     * 0.38}; null or empty input uses that same string.
     */
    public static float[] translateColor(String color) {
        if (TextUtils.isEmpty(color)) {
            color = "41#20#38";
        }
        String hlscolor[] = color.split("#");
        float Hue = Float.parseFloat(hlscolor[0]);
        float Sat = Float.parseFloat(hlscolor[1]) / 100;
        float Lig = Float.parseFloat(hlscolor[2]) / 100;
        return new float[] {
                        Hue, Sat, Lig
        };
    }

    /**
     * Maps values back to the string scale. A negative hue h becomes 300 + |h| (-20 gives 320),
     * sat is multiplied by 100, and light in 0..1 maps to -100..100 (0.25 gives -50, 0.75 gives
     * 50).
     */
    public static float[] translateColor(float Hue, float Sat, float Lig) {
        return new float[] {
                        Hue < 0 ? (300 + Math.abs(Hue)) : Hue,
                        Sat * 100,
                        Lig < 0.5 ? Lig / 0.5f * 100 - 100 : Lig * 200 - 100
        };
    }

    /**
     * Each part adds its id, or its components when the id is "0", or nothing when both are "0";
     * for example, (12, 0), (0, 7), (0, 0) give "12,7".
     */
    public static String genAllOutPartsId(NewCarModel carModel) {
        List<String> tempList = new ArrayList<String>();
        for (int i = 0; i < carModel.getModelParts().size(); i++) {
            if (!carModel.getModelParts().get(i).getPartsId().equals("0")) {
                tempList.add(carModel.getModelParts().get(i).getPartsId());
            } else {
                if (!carModel.getModelParts().get(i).getPartsComponents().equals("0")) {
                    tempList.add(carModel.getModelParts().get(i).getPartsComponents());
                }
            }
        }
        String tempId = "";
        for (int j = 0; j < tempList.size(); j++) {
            if (j != tempList.size() - 1) {
                tempId += tempList.get(j) + ",";
            } else {
                tempId += tempList.get(j);
            }
        }
        return tempId;
    }

    /**
     * Joins the ids that are not "0" and ignores components; for example, ids 3, 8, 0 give "3,8".
     */
    public static String genAllInPartsId(List<ModelPart> modelParts) {
        String inParts = "";
        for (int i = 0; i < modelParts.size(); i++) {
            if (!modelParts.get(i).getPartsId().equals("0")) {
                if (i != modelParts.size() - 1) {
                    inParts += modelParts.get(i).getPartsId() + ",";
                } else {
                    inParts += modelParts.get(i).getPartsId();
                }
            }
        }
        // 最后的零件id为"0"时去掉末尾的逗号
        if (inParts.endsWith(",")) {
            inParts = inParts.substring(0, inParts.length() - 1);
        }
        return inParts;
    }

}
