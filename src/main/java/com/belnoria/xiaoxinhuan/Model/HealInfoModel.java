/*
 * Holds upper and lower limits for two blood readings and for heart rate; each limit defaults to
 * zero until it is set.
 */
package com.belnoria.xiaoxinhuan.Model;

// {
//         "MaxBlood": 180,
//         "MinBlood": 90,
//         "MaxBloodTwo": 120,
//         "MinBloodTwo": 45,
//         "MaxHeartRate": 120,
//         "MinHeartRate": 60
//         }
public class HealInfoModel {
    public int MaxBlood = 0;
    public int MinBlood = 0;
    public int MaxBloodTwo = 0;
    public int MinBloodTwo = 0;
    public int MaxHeartRate = 0;
    public int MinHeartRate = 0;
}
