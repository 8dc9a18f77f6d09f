package com.ellelor.sdk.customer;

/**
 * 需要在游戏AndroidManifest.xml中注册一个webActivity（VerticalCSerWebActivity、HorizontalCSerWebActivity的子类）
 */
public class VerticalCSerWebActivity extends CSerWebActivity {
	
}
