// Stand-in for q.rorbin.badgeview.Badge (BadgeView): the members the app calls.
package q.rorbin.badgeview;

public interface Badge {
    Badge setBadgeNumber(int number);

    void hide(boolean animate);
}
