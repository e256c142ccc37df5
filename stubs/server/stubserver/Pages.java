// Stand-in for the app's own server: the /m/ web pages the app opens in its web view (agreements, VIP
// products, payment result, invite), as plain HTML written for this stand-in.
package stubserver;

import com.alibaba.fastjson.JSONObject;

final class Pages {
    private Pages() { }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String wrap(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    /** The page for a /m/ path, or null when there is none. */
    static String page(BackendServer srv, Api.Req r) {
        State st = srv.state();
        switch (r.path) {
            case "/m/agreements/user":
                return wrap("用户协议", "<p>欢迎使用本应用。本应用帮助互相关心的家人和朋友在对方同意后共享位置。</p>"
                        + "<p>1. 你需要使用本人手机号登录，并对账号下的操作负责。</p>"
                        + "<p>2. 只有在对方同意你的申请后，你才能查看对方的位置和轨迹；你也可以随时关闭自己的位置共享或删除好友。</p>"
                        + "<p>3. 请勿利用本应用跟踪、骚扰他人，或用于任何违法用途。</p>"
                        + "<p>4. 会员服务按所选商品的时长提供，到期后不会自动扣费，除非你另行开通自动续费。</p>");
            case "/m/agreements/privacy":
                return wrap("隐私政策", "<p>我们只收集提供服务所需的信息：手机号（登录）、位置与电量（向你同意的好友展示）、设备信息（安全与统计）。</p>"
                        + "<p>你的位置只对已通过申请的好友可见，关闭“位置共享”后好友将看不到你的新位置。</p>"
                        + "<p>紧急联系人的手机号仅用于你主动发出求助时发送短信。</p>"
                        + "<p>注销账号后，你的资料、好友关系、地点、轨迹和联系人将被删除。</p>");
            case "/m/agreements/cancellation":
                return wrap("账号注销协议", "<p>注销前请确认：</p><p>1. 注销后账号无法恢复，好友关系、提醒地点、历史轨迹、紧急联系人和会员权益将一并清除。</p>"
                        + "<p>2. 未使用完的会员时长不予退还。</p><p>3. 注销完成后，你可以用同一手机号重新注册一个新账号。</p>");
            case "/m/agreements/renew":
                return wrap("自动续费协议", "<p>开通自动续费后，会员到期前将按所选商品价格续费，你可以随时在支付平台取消。</p>");
            case "/m/users/friend_guide":
                return wrap("添加好友教程", "<p>1. 在“添加好友”页输入对方手机号，发送申请，对方同意后即可查看位置。</p>"
                        + "<p>2. 也可以把你的邀请码发给对方，对方在“输入邀请码”中填写后，你们将互相成为好友。</p>"
                        + "<p>3. 对方还没有注册时，可以通过短信或微信邀请对方。</p>");
            case "/m/courses":
                return wrap("使用教程", "<p>地图：查看好友的最新位置与电量。</p><p>地点提醒：为好友设置家、公司等地点，到达或离开时提醒你。</p>"
                        + "<p>轨迹：按时间查看好友走过的路线。</p><p>安全工具：一键求助、虚拟来电等。</p>");
            case "/m/products/vip":
                return vip(srv, r);
            case "/m/payments/result": {
                State.Order o = st.orders.get(r.get("order_no"));
                if (o == null) return wrap("支付结果", "<p>订单不存在。</p>");
                return wrap("支付结果", "<p>订单号：" + esc(o.orderNo) + "</p><p>商品：" + esc(o.productName) + "（" + esc(o.amount) + "元）</p>"
                        + "<p>状态：" + (o.paid ? "已支付" : "未支付") + "</p>" + (o.paid ? "" : "<p><a href=\"/api/payments/show?order_no=" + esc(o.orderNo)
                        + "&payment_type=weixin\">微信支付</a> <a href=\"/api/payments/show?order_no=" + esc(o.orderNo) + "&payment_type=alipay\">支付宝支付</a></p>"));
            }
            case "/m/invite": {
                State.User inviter = null;
                for (State.User u : st.users.values()) if (u.inviteCode.equalsIgnoreCase(r.get("invite_code"))) inviter = u;
                if (inviter == null) return wrap("邀请", "<p>邀请码无效。</p>");
                return wrap("邀请", "<p>" + esc(inviter.nickname) + " 邀请你互相关心位置。</p><p>安装应用后，在“输入邀请码”中填写：<b>"
                        + esc(inviter.inviteCode) + "</b></p>");
            }
            default:
                return null;
        }
    }

    private static String vip(BackendServer srv, Api.Req r) {
        StringBuilder b = new StringBuilder();
        if (r.user == null) b.append("<p>登录后可开通会员。</p>");
        else if (r.user.vip()) b.append("<p>你已是会员，有效期至").append(Api.fmt(r.user.vipExpiredAt * 1000, "yyyy-MM-dd")).append("。</p>");
        else b.append("<p>你还不是会员。</p>");
        JSONObject rc = srv.recharge();
        b.append("<p>").append(esc(rc.getString("description"))).append("</p><ul>");
        for (Object x : rc.getJSONArray("products")) {
            JSONObject p = (JSONObject) x;
            b.append("<li>").append(esc(p.getString("name"))).append("：").append(esc(p.getString("amount"))).append("元");
            if (p.getString("original_amount") != null) b.append("（原价").append(esc(p.getString("original_amount"))).append("元）");
            b.append("</li>");
        }
        b.append("</ul><p>请在应用内的开通会员窗口选择商品和支付方式。</p>");
        return wrap("开通会员", b.toString());
    }
}
