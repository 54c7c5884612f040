package kr.ixtevio.lib.zoneplayer.interfaces;

parcelable ZoneDownloadData;
