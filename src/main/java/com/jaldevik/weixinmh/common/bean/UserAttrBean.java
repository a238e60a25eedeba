/*
 * Parses a user-portrait JSON response into three lists: gender shares, the top ten regions and a
 * terminal breakdown. userAttrAnalysis reads the first entry of "user_portrait.list" and fills the
 * lists in that order. A JSONException at any step is printed, and the bean is returned with only
 * the lists set before the failure.
 */
package com.jaldevik.weixinmh.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAttrBean {
    // 性别占比
    private List<SexProportionBean> sexProportion;
    // 粉丝城市Top10
    private List<CityTopBean> cityTOp;
    // 终端分布
    private List<TerminalDistributeBean> terminalDistribute;
    public List<SexProportionBean> getSexProportion() {
        return sexProportion;
    }
    public void setSexProportion(List<SexProportionBean> sexProportion) {
        this.sexProportion = sexProportion;
    }
    public List<CityTopBean> getCityTOp() {
        return cityTOp;
    }
    public void setCityTOp(List<CityTopBean> cityTOp) {
        this.cityTOp = cityTOp;
    }
    public List<TerminalDistributeBean> getTerminalDistribute() {
        return terminalDistribute;
    }
    public void setTerminalDistribute(
            List<TerminalDistributeBean> terminalDistribute) {
        this.terminalDistribute = terminalDistribute;
    }
    public static UserAttrBean userAttrAnalysis(String str){
        UserAttrBean userAttrBean=new UserAttrBean();
        try {
            JSONArray ja = new JSONObject(str).getJSONObject("user_portrait").getJSONArray("list");
            JSONObject JO=ja.getJSONObject(0);
            //性别占比
            List<SexProportionBean> sexProportionList=new ArrayList<SexProportionBean>();
            JSONArray gendersJArr = JO.getJSONArray("genders");
            for (int j = 0; j < gendersJArr.length(); j++) {
                SexProportionBean sexProportionBean=new SexProportionBean();
                sexProportionBean.setSex(gendersJArr.getJSONObject(j).getString("attr_name"));
                sexProportionBean.setCount(gendersJArr.getJSONObject(j).getInt("user_count"));
                sexProportionList.add(sexProportionBean);
            }
            userAttrBean.setSexProportion(sexProportionList);
            // 粉丝城市Top10
            List<CityTopBean> cityTopList=new ArrayList<>();
            JSONArray regionsJArr = JO.getJSONArray("regions");
            // Always builds exactly ten rows, so "regions" needs at least ten entries. With fewer,
            // getJSONObject throws, and cityTOp and the terminal list stay unset.
            for (int j = 0; j < 10; j++) {
                CityTopBean cityTopBean=new CityTopBean();
                cityTopBean.setNum(""+(j+1));
                int uCount=regionsJArr.getJSONObject(j).getInt("user_count");
                // A region with zero users shows "-" for both city and count, and its region name
                // is not read.
                if (uCount==0) {
                    cityTopBean.setCity("-");
                    cityTopBean.setCount("-");
                } else {
                    cityTopBean.setCity(regionsJArr.getJSONObject(j).getJSONObject("region").getString("region_name"));
                    cityTopBean.setCount(""+uCount);
                }
                cityTopList.add(cityTopBean);
            }
            userAttrBean.setCityTOp(cityTopList);
            // 终端分布
            int allCount = 0;
            float allProportion = (float) 0.0;
            List<TerminalDistributeBean> terminalDistributeList=new ArrayList<>();
            JSONArray platformsJArr = JO.getJSONArray("platforms");
            for (int j = 0; j < platformsJArr.length(); j++) {
                int planUCount=platformsJArr.getJSONObject(j).getInt("user_count");
                // allCount sums every platform's user_count first, so each share below is divided
                // by the full total.
                allCount += planUCount;
            }
            // 前两个终端单独列出，其余合并为“其他”
            int count = 0;
            for (int j = 0; j < platformsJArr.length(); j++) {
                TerminalDistributeBean terminalDistributeBean=new TerminalDistributeBean();
                int planUCount=platformsJArr.getJSONObject(j).getInt("user_count");
                // The share is a percentage with two decimals. For 1 of 3 users: 0.3333 × 10000 =
                // 3333.33, rounded to 3333, then /100 = 33.33, stored as "33.33". If allCount is
                // 0, 0/0 is NaN and Math.round returns 0, giving "0.0".
                float result1 = (float) Math.round((planUCount * 1.0f/allCount)*10000);
                float  proportion= result1 /100;
                // Entries from index 2 on are not listed individually. Their user counts add up in
                // count for the "其他" row.
                if (j >= 2) {
                    count += planUCount;
                } else {
                    terminalDistributeBean.setProportion(""+proportion);
                    terminalDistributeBean.setTerminal(platformsJArr.getJSONObject(j).getString("attr_name"));
                    terminalDistributeBean.setCount(platformsJArr.getJSONObject(j).getInt("user_count"));
                    terminalDistributeList.add(terminalDistributeBean);
                }
            }
            //其他
            TerminalDistributeBean terminal=new TerminalDistributeBean();
            // The "其他" row is added even with two or fewer platforms; it then has count 0 and
            // share "0.0".
            terminal.setTerminal("其他");
            float result1 = (float) Math.round((count * 1.0f/allCount)*10000);
            allProportion= result1 /100;
            terminal.setProportion(""+allProportion);
            terminal.setCount(count);
            terminalDistributeList.add(terminal);
            userAttrBean.setTerminalDistribute(terminalDistributeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userAttrBean;
    }
}
