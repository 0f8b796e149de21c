/*
 * The name of one API call and its form parameters, as an ordered list of name/value pairs.
 */
package common.network.mvideo;

import android.util.Pair;

import java.util.List;

/**
 * 一个API请求: api名称为"模块/动作"，参数以表单形式提交
 */
public interface MVideoRequest {

    String getApiName();

    List<Pair<String, String>> getParameters();
}
