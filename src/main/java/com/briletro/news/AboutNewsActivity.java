package com.briletro.news;

/**
 * 关于我们（旧版设置页 SettingsNewsActivity 进入），与 MeSetAboutActivity 是同一个页面
 */
public class AboutNewsActivity extends MeSetAboutActivity {
}
