// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served). The project only uses it
// as a parameter type of its share callbacks, so it carries no members.
package cn.sharesdk.framework;

public class Platform {
}
