/*
 * Holds the game's timing constants and per-resolution layout values, and picks the active set
 * once at startup. Init checks the prefix of putgra. For the mdpi or hdpi prefix it switches STAGE
 * to column 10 or 11 and swaps in the matching button arrays and RAMKA value. Any other prefix
 * keeps the column-6 defaults, so var returns column-6 values until Init has switched STAGE.
 */
package com.dorredex.montezuma2.idreamsky;

import javax.microedition.midlet.AppCtrl;

public class D {
    /**
     * A static final field with a constant initializer is a compile-time constant and is copied
     * into every class that reads it, so changing it means recompiling those classes; the TIME_
     * constants below behave the same way.
     */
    public static final boolean ANDROID=true;

    public static final String CHEAT_STRING = "IDKFA";

    public static final int TIME_TITLE = 2000;

    public static final int TIME_SHOW_LEVEL = 3000;

    public static final int TIME_SHOW_SUPERMODE = 3000;

    public static final int TIME_SHOW_SCORE = 1500;

    public static final int TIME_SHOW_COMBO = 3000;

    public static final int TIME_FIREPOST = 800;

    public static final int TIME_DETONATION = 5;


    /**
     * ресурсы: путь к...
     */
    public static String putgra= AppCtrl.PUTGRA;
    /**
     * столбец таблицы data для текущего разрешения
     */
    public static int STAGE=6;

    /**
     * These default size pairs and offsets go with STAGE 6. Init replaces both references together
     * with the _10 or _11 arrays, so afterwards these fields alias those arrays and writing an
     * element changes them.
     */
    public static int[][] KNOPI_RAZ={{49,49},{37,37},{51,35}};

    public static int[] KNOPI_X={0,49,98,136,174,226};

    /**
     * Init sets this to 14 for mdpi and to 18 for hdpi; 12 stays for any other prefix.
     */
    public static int RAMKA=12;

    /**
     * Each replacement set has the same shape as the defaults: three pairs and six offsets.
     */
    public static final int[][] KNOPI_RAZ_10={{54,54},{49,49},{69,44}};

    public static final int[] KNOPI_X_10={0,54,111,160,209,278};

    public static final int[][] KNOPI_RAZ_11={{69,69},{63,61},{91,57}};

    public static final int[] KNOPI_X_11={0,69,138,201,265,356};


    /**
     * This field is not final because Init lowers it to 5 for the mdpi prefix.
     */
    public static int TIME_EXPLOSION=15;


    /** Строка активации игры для тел*/
    public static final String STR_ACTIVATION="STR0";


    /**
     * Twelve rows of three values, and only rows 6 and 10 differ from the rest. itemMoveSteps
     * holds the same numbers in a separate array, so editing one leaves the other unchanged.
     */
    public static int[][] itemSteps={
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {5,10,15},
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {5,10,20},
            {6,13,26}
    };

    public static int[][] itemMoveSteps={
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {5,10,15},
            {6,13,26},
            {6,13,26},
            {6,13,26},
            {5,10,20},
            {6,13,26}
    };


    /**
     * параметры: строка - номер параметра, столбец - STAGE
     */
    private static int[][] data={
        {
            //0
            0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0
        },
        {
            //1
            0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0
        },
        {
            //2
            0,		0,		0,		0,		0,		0,		40,		55,		0,		60,		55,		75,		75
        },
        {
            //3
            0,		0,		0,		0,		0,		0,		3,		5,		0,		3,		3,		5,		5
        },
        {
            //4
            0,		0,		0,		0,		0,		0,		7,		10,		0,		7,		7,		9,		9
        },
        {
            //5
            0,		0,		0,		0,		0,		0,		0,		0,		0,		1,		1,		0,		0
        },
        {
            //6
            0,		0,		0,		0,		0,		0,		45,		45,		0,		55,		55,		60,		60
        },
        {
            //7
            0,		0,		0,		0,		0,		0,		18,		18,		0,		24,		24,		27,		27
        },
        {
            //8
            0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0
        },
        {
            //9
            0,		0,		0,		0,		0,		0,		320,	330,	0,		540,	385,	600,	600
        },
        {
            //10
            0,		0,		0,		0,		0,		0,		240,	275,	0,		360,	275,	450,	450
        },
        {
            //11
            0,		0,		0,		0,		0,		0,		320,	330,	0,		540,	385,	600,	600
        },
        {
            //12
            0,		0,		0,		0,		0,		0,		160,	275,	0,		300,	220,	300,	300
        },
        {
            //13
            0,		0,		0,		0,		0,		0,		320,	330,	0,		540,	385,	600,	600
        },
        {
            //14
            0,		0,		0,		0,		0,		0,		240,	275,	0,		360,	275,	480,	480
        },
        {
            //15
            0,		0,		0,		0,		0,		0,		0,		-1,		0,		0,		-1,		0,		0
        },
        {
            //16
            0,		0,		0,		0,		0,		0,		4,		4,		0,		3,		4,		3,		3
        },
        {
            //17
            0,		0,		0,		0,		0,		0,		0,		0,		0,		1,		0,		1,		1
        },
        {
            //18
            0,		0,		0,		0,		0,		0,		1,		1,		0,		1,		1,		1,		1
        },
        {
            //19
            0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0
        },
        {
            //20
            0,		0,		0,		0,		0,		0,		206,	206,	0,		312,	312,	312,	312
        },
        {
            //21
            0,		0,		0,		0,		0,		0,		46,		46,		0,		60,		60,		60,		60
        },
        {
            //22
            0,		0,		0,		0,		0,		0,		280,	330,	0,		480,	370,	525,	525
        },
        {
            //23
            0,		0,		0,		0,		0,		0,		160,	220,	0,		240,	220,	225,	225
        },
        {
            //24
            0,		0,		0,		0,		0,		0,		1,		1,		0,		0,		0,		0,		0
        },
        {
            //25
            0,		0,		0,		0,		0,		0,		12,		12,		0,		20,		15,		20,		20
        },
        {
            //26
            0,		0,		0,		0,		0,		0,		10,		10,		0,		12,		10,		12,		12
        },
        {
            //27
            0,		0,		0,		0,		0,		0,		1,		0,		0,		0,		32,		1,		1
        },
        {
            //28
            0,		0,		0,		0,		0,		0,		1,		1,		0,		0,		0,		0,		0
        },
        {
            //29
            0,		0,		0,		0,		0,		0,		3,		0,		0,		3,		3,		3,		3
        },
        {
            //30
            0,		0,		0,		0,		0,		0,		6,		0,		0,		6,		6,		6,		6
        },
        {
            //31
            0,		0,		0,		0,		0,		0,		5,		0,		0,		6,		8,		8,		8
        },
        {
            //32
            0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0,		0
        }
    };

    /**
     * Reads row num in the column chosen by STAGE. For example, var(9) gives 320 with the default
     * STAGE 6 and 600 once Init picks 11. A num outside 0..32 throws
     * ArrayIndexOutOfBoundsException. Column 8 and rows 0, 1, 8, 19 and 32 hold only zeros.
     */
    public final static int var(int num){
        return data[num][STAGE];
    }

    /**
     * настройка параметров под разрешение ресурсов
     */
    public static void Init(){
        // Init only assigns values, so it must run before code calls var or reads these fields;
        // otherwise that code sees the defaults.
        if(putgra.startsWith("/mdpi")){
            TIME_EXPLOSION=5;

            // Only the mdpi branch sets this board delay and TIME_EXPLOSION; the hdpi branch
            // leaves both unchanged.
            Z_base_ZuMa_Match3Board.processDelayMin=100;
            STAGE=10;
            KNOPI_RAZ=KNOPI_RAZ_10;
            KNOPI_X=KNOPI_X_10;
            RAMKA=14;
        }else if(putgra.startsWith("/hdpi")){
            STAGE=11;
            KNOPI_RAZ=KNOPI_RAZ_11;
            KNOPI_X=KNOPI_X_11;
            RAMKA=18;
        }
    }
}
