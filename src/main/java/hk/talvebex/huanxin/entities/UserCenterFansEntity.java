package hk.talvebex.huanxin.entities;

/**
 * 个人中心的粉丝，服务器粉丝列表的一项（字段与关注的人相同）
 */
public class UserCenterFansEntity extends UserCenterFollowEntity {
}
