/*
 * Lists the whiteboard tools, each with an integer code grouped in ranges: 1–16 general tools,
 * 101–109 basic shapes, 201–206 basic tools, 301–305 second-level menus and 401–407 toolbar tools.
 * Both predicates classify a constant by testing its code against these ranges.
 */
package com.base.whiteboard;


/**
 * 白板工具类型
 */
public enum WhiteboardApplianceType {
    // 范围区间     基础形状
    Rect(101),
    PenS(102),
    Line(103),

    Circle(104),
    Laser(105),
    Star(106),
    Rhombus(107),
    Arrow(108),
    Triangle(109),

    // 通用工具类型
    Clicker(1),
    Select(2),
    Pen(3),
    Shape(4),
    Text(5),
    Eraser(6),
    Camera(10),
    Setting(11),
    Chat(12),
    HandUp(13),
    UserManager(14),
    Delete(15),
    ASTools(16),


    // 范围区间     基础工具类型
    Tool_Cloud(201),                    //云盘
    Tool_CountDown(202),                //计时器
    Tool_Selector(203),                 //抽选人
    Tool_Polling(204),
    Tool_WhiteBoard_Switch(205),        //白板切换
    Tool_WhiteBoard_IMG(206),           //图片白板

    // 范围区间 : 二级菜单
    Tools_Setting(301),                 //主界面设置
    Tools_Chat(302),                    //聊天
    Tools_UserList(303),                //用户列表
    Tools_Select_Menu(304),
    Tools_Second_Menu(305),             //二级菜单

    //白板工具栏工具
    ASTool_Answer_Card(401),               //答题卡
    ASTool_Time_Counter(402),              //计时器
    ASTool_Answer_Sheet(403),              //答案表
    ASTool_Roll(404),                      //摇一摇
    ASTool_Answer_Race(405),               //抢答
    ASTool_Random_Pick(406),               //抽选人
    ASTool_Praise_Rank(407);               //表扬榜

    /**
     * The code is fixed per constant, and both predicates test it rather than the ordinal, so
     * reordering constants does not change how they are classified.
     */
    private final int value;

    WhiteboardApplianceType(int value) {
        this.value = value;
    }

    /**
     * 绘画工具
     */
    public final boolean isDrawingTool() {
        // True for any code from 101 to 200, which covers every shape, plus Pen, Shape and Text.
        // For example, Laser (105) counts as a drawing tool and Eraser (6) does not.
        if ((101 <= value && value < 201) ||
                value == Pen.value || value == Shape.value || value == Text.value) {
            return true;
        }
        return false;
    }

    /**
     * 基本形状
     */
    public final boolean isBasicShape() {
        // The range 101–110 spans all nine shape codes 101–109, so Laser (105) and PenS (102) also
        // return true here.
        if (101 <= value && value < 111) {
            return true;
        }
        return false;
    }
}
