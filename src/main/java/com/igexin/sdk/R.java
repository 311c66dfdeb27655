package com.igexin.sdk;

/**
 * 资源索引类
 */
public final class R {
	
	public static final class layout {
		public static final int notification_inc = 2130968735;
		public static final int increment_popup_dialog = 2130968716;
		public static final int getui_notification = 2130968702;
	}
	
	public static final class id {
		
		public static final int m_background			       = 2131690157;
		
		public static final int app_logo_province          	   = 2131690160;
		public static final int app_logo                       = 2131690159;
		public static final int app_name                       = 2131690161;
		public static final int app_name_title                 = 2131690158;
		public static final int app_version                    = 2131690162;
		public static final int app_size                       = 2131690163;
		public static final int app_need_size                  = 2131690164;
		public static final int app_progress                   = 2131690165;
		public static final int click_upload                   = 2131690166;
		public static final int upload_status                  = 2131690167;
		public static final int update                         = 2131690168;   //"立即升级"按钮
		public static final int update_msg                     = 2131690169;
		public static final int update_msg1                    = 2131690170;
		public static final int update_msg2                    = 2131690171;
		public static final int other_operation                = 2131690173;   //"其他操作"按钮        
		public static final int manage_app                     = 2131690174;   //其它操作-->"应用管理"
		public static final int wifi_download                  = 2131690175;   //其它操作-->"WIFI下载更新"        
		public static final int next_time                      = 2131690176;   //"下次再说"按钮
		public static final int click_down                     = 2131690177;   //"点击安装"按钮
		public static final int click_down_img                 = 2131690178;   //文本"点击安装"前的"..."符号
		public static final int down_click_linearLayout        = 2131690172;   //"点击安装"与"..."布局的父布局
		public static final int maybe                          = 2131690179;   //"您可能需要"
		public static final int maybe_list                     = 2131690180;   //"您可能需要"的列表控件
		public static final int recommend_lin1                 = 2131690181;   //"您可能需要"的列表控件中的线性布局1
		public static final int recommend_logo1                = 2131690182;   //"您可能需要"的列表控件中的图标1
		public static final int recommend1                     = 2131690186;   //"您可能需要"的列表控件中的图标1后面的文本
		public static final int recommend_lin2                 = 2131690187;   //"您可能需要"的列表控件中的线性布局2
		public static final int recommend_logo2                = 2131690188;   //"您可能需要"的列表控件中的图标2
		public static final int recommend2                     = 2131690192;   //"您可能需要"的列表控件中的图标2后面的文本
		public static final int recommend_lin3                 = 2131690193;   //"您可能需要"的列表控件中的线性布局3
		public static final int recommend_logo3                = 2131690194;   //"您可能需要"的列表控件中的图标3
		public static final int recommend3                     = 2131690198;   //"您可能需要"的列表控件中的图标3后面的文本
		public static final int recommend_lin4                 = 2131690199;   //"您可能需要"的列表控件中的线性布局4
		public static final int recommend_logo4                = 2131690200;   //"您可能需要"的列表控件中的图标4
		public static final int recommend4                     = 2131690204;   //"您可能需要"的列表控件中的图标4后面的文本
		public static final int rec_install1                   = 2131690183;   //"您可能需要"的列表控件中的图标1后面的安装状态按钮
		public static final int rec_install2                   = 2131690189;   //"您可能需要"的列表控件中的图标2后面的安装状态按钮
		public static final int rec_install3                   = 2131690195;   //"您可能需要"的列表控件中的图标3后面的安装状态按钮
		public static final int rec_install4                   = 2131690201;   //"您可能需要"的列表控件中的图标4后面的安装状态按钮
		public static final int status1                        = 2131690185;   //"您可能需要"的列表控件中的图标1后面的下载安装状态: 正在下载、安装
		public static final int status2                        = 2131690191;   //"您可能需要"的列表控件中的图标2后面的下载安装状态: 正在下载、安装
		public static final int status3                        = 2131690197;   //"您可能需要"的列表控件中的图标3后面的下载安装状态: 正在下载、安装
		public static final int status4                        = 2131690203;   //"您可能需要"的列表控件中的图标4后面的下载安装状态: 正在下载、安装
		public static final int recommend_pro1                 = 2131690184;
		public static final int recommend_pro2                 = 2131690190;
		public static final int recommend_pro3                 = 2131690196;
		public static final int recommend_pro4                 = 2131690202;
		public static final int close                          = 2131690205;   //"默默增量"的关闭按钮
		
		public static final int download_layout                = 2131690272;    //正在下载布局
		public static final int status_img                     = 2131690274;    //正在下载左边的图标
		public static final int status                         = 2131690273;    //"正在下载"文本的父文本
		public static final int status_txt                     = 2131690275;    //"正在下载"文本
		public static final int download_app_name              = 2131690276;    //"正在下载xxx" xxx文本
		public static final int download_app_version           = 2131690277;    //"正在下载xxx" version文本
		public static final int downlaod_progress_horizontal   = 2131690278;    //进度条
		public static final int setup_layout                   = 2131690279;    //继续安装布局
		public static final int setup_app_name                 = 2131690280;    //"正在下载xxx" xxx文本
		public static final int setup_app_version              = 2131690281;    //"正在下载xxx" version文本
		public static final int setup_message                  = 2131690282;    //"正在下载xxx" xxx msg文本
		public static final int setup_icon                     = 2131690283;    //桌面宫格的icon
		public static final int setup_text                     = 2131690284;    //继续安装文本
		
		public static final int notification_layout            = 2131690260;    //noficication自定义view,包括所有ui
		public static final int notification_icon              = 2131690261;    //通知栏icon图标
		public static final int notification_right             = 2131690262;    //noficication所有文字的父父布局
		public static final int notification_right_left        = 2131690263;    //noficication所有文字的父布局
		public static final int notification_diffsize          = 2131690269;    //通知栏文本字大小
		public static final int notification_update_icon       = 2131690270;    //通知栏下载icon
		public static final int notification_update_text       = 2131690271;    //通知栏下载文本
		public static final int notification_background        = 2131690259;    //通知栏背景
		public static final int notification_fullsize          = 2131690268;    //通知栏文本固定大小
		public static final int notification_name              = 2131690265;    //通知栏下载名称
		public static final int notification_version           = 2131690266;    //通知栏版本号
		public static final int notification_right_top_left    = 2131690264;    //通知栏最顶层布局 
		public static final int notification_right_under_left  = 2131690267;    //通知栏除版本号以外的另一个父布局

		  public static final int getui_bigview_banner = 2131690077;
	         public static final int getui_bigview_expanded = 2131690076;
	         public static final int getui_headsup_banner = 2131690079;
	         public static final int getui_notification__style2_title = 2131690070;
	         public static final int getui_notification_bg = 2131690062;
	         public static final int getui_notification_date = 2131690064;
	         public static final int getui_notification_download_content = 2131690074;
	         public static final int getui_notification_download_progressbar = 2131690075;
	         public static final int getui_notification_headsup = 2131690078;
	         public static final int getui_notification_icon = 2131690063;
	         public static final int getui_notification_icon2 = 2131690065;
	         public static final int getui_notification_style1 = 2131690066;
	         public static final int getui_notification_style1_content = 2131690068;
	         public static final int getui_notification_style1_title = 2131690067;
	         public static final int getui_notification_style2 = 2131690069;
	         public static final int getui_notification_style3 = 2131690071;
	         public static final int getui_notification_style3_content = 2131690072;
	         public static final int getui_notification_style4 = 2131690073;
	         public static final int getui_time_headsup = 2131690083;
	         public static final int getui_title_headsup = 2131690082;
	         public static final int getui_icon_headsup = 2131690081;
	         public static final int getui_message_headsup = 2131690084;
	         public static final int getui_big_imageView_headsup = 2131690085;
	         public static final int getui_big_imageView_headsup2 = 2131690080;
	         public static final int getui_big_text_headsup = 2131690086;
	         public static final int getui_big_default_Content = 2131690087;
	         public static final int getui_big_defaultView = 2131690088;
	         public static final int getui_big_bigview_defaultView = 2131690096;
	         public static final int getui_big_bigtext_defaultView = 2131690097;
	         public static final int getui_big_notification_icon2 = 2131690091;
	         public static final int getui_big_notification_date = 2131690090;
	         public static final int getui_big_notification_icon = 2131690089;
	         public static final int getui_big_notification = 2131690092;
	         public static final int getui_big_notification_title = 2131690093;
	         public static final int getui_big_notification_title_center = 2131690094;
	         public static final int getui_big_notification_content = 2131690095;

	}  
}
