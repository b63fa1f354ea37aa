package com.talriren.color.number.anime.cn.thirdparty;

/**
 * Public integer flags; PermissionAccessPop offers its reject option only when promission is 1.
 */
public class PermissionConfig {
    public int promission;
    public int xiaomi_new;
    public int huawei_new;
    public int vivo_new;
    public int oppo_new;
    public int yingyongbao_new;
}
